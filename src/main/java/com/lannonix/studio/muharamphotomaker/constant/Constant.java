package com.lannonix.studio.muharamphotomaker.constant;

import android.graphics.Bitmap;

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
        if (logic == ScalingUtilities.ScalingLogic.CROP) {
            int cropWidth = Math.min(src.getWidth(), Math.round(width / scale));
            int cropHeight = Math.min(src.getHeight(), Math.round(height / scale));
            Bitmap centre = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2,
                    (src.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            return Bitmap.createScaledBitmap(centre, width, height, true);
        }
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
}
