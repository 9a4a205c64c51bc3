package com.lannonix.studio.muharamphotomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where photos come from: the gallery app, and the folder of photos that CropRotateActivity wrote.
 */
public class MenuActivityHelper {

    static String cropImgPath;

    static File cropFolder(Context context) {
        return new File(context.getFilesDir(), "CropImages");
    }

    /** Deletes the folder of cropped photos with what is in it. */
    public static void deleteFolder(Context context) {
        File folder = cropFolder(context);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    /** Asks the system for one image; the answer comes back with request code 201. */
    public static void callGalleryApp(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 201);
    }

    /** The absolute path of the last photo that CropRotateActivity wrote; null before any. */
    public static String getCropImgPath() {
        return cropImgPath;
    }
}
