package com.lannonix.studio.muharamphotomaker.dragView;

import android.graphics.Bitmap;

/**
 * One photo on the canvas: its picture, the place of its top left corner in the view, and its scale.
 */
public class DraggableBitmap {

    final Bitmap bitmap;
    float left, top, scale = 1f;

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    float width() {
        return bitmap.getWidth() * scale;
    }

    float height() {
        return bitmap.getHeight() * scale;
    }
}
