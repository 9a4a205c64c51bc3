package com.lannonix.studio.muharamphotomaker;

import android.app.AlertDialog;
import android.content.Context;

public class PhotoConstant {

    /** Tells that the photo could not be loaded. */
    public static void errorAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("The photo could not be loaded.")
                .setPositiveButton("Ok", null)
                .show();
    }
}
