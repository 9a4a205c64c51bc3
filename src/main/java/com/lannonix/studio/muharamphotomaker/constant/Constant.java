package com.lannonix.studio.muharamphotomaker.constant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lannonix.studio.muharamphotomaker.R;
import com.lannonix.studio.muharamphotomaker.ScalingUtilities;

/**
 * The frame pictures and the scaling that the frame grid uses for its thumbnails.
 */
public class Constant {

    public static final int[] imageGallery = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10
    };

    /**
     * FIT returns the whole picture inside width x height; CROP fills width x height and cuts the
     * rest off at the centre. Both keep the aspect ratio.
     */
    public static Bitmap createScaledBitmap(Bitmap src, ScalingUtilities.ScalingLogic logic, int width, int height) {
        float scale = logic == ScalingUtilities.ScalingLogic.FIT
                ? Math.min((float) width / src.getWidth(), (float) height / src.getHeight())
                : Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int w = Math.round(src.getWidth() * scale), h = Math.round(src.getHeight() * scale);
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        if (logic == ScalingUtilities.ScalingLogic.CROP) {
            int cw = Math.round(width / scale), ch = Math.round(height / scale);
            srcRect.inset((src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2);
            w = width;
            h = height;
        }
        Bitmap scaled = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, srcRect, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
