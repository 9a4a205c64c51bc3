/*
 * Loads the picture named by the intent's Uri, shrinks it to the screen when it is larger, and
 * shows it on cropImage through a separate bitmap that carries the yellow crop outline. Touches
 * are mapped back through the inverted image matrix, so startX, startY and crop are always in
 * picture pixels, whatever scaling the ImageView applies. picture, crop and shown are shared by
 * the listeners. show has to run before drawOutline, because show creates shown. done cuts crop
 * out of picture, writes it as a PNG, stores its path in MenuActivityHelper.cropImgPath and
 * finishes with RESULT_OK. A picture that cannot be loaded, or a file that cannot be written,
 * finishes with RESULT_CANCELED instead.
 */
package com.lannonix.studio.muharamphotomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lannonix.studio.muharamphotomaker.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture of the intent's Uri. Rotate turns it 90 degrees, a finger dragged over it marks
 * the crop rectangle, and Done writes the cropped picture for MenuActivityHelper.getCropImgPath.
 */
public class CropRotateActivity extends Activity {

    private ImageView cropImage;
    /**
     * picture is the current unmarked picture. shown has the same size and is what the view
     * displays; drawOutline repaints it from picture each time.
     */
    private Bitmap picture, shown;
    /**
     * In picture pixels, and never empty. show sets it to the whole picture, and a touch only
     * replaces it with a clipped rectangle that is not empty.
     */
    private Rect crop;
    private float startX, startY;
    private final Paint outline = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_rotate);
        cropImage = findViewById(R.id.cropImage);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(Color.YELLOW);
        // decodeStream returns null for data it cannot decode. An IOException or RuntimeException
        // from opening or reading is logged and also leaves picture null, which is handled just
        // below.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e("CropRotateActivity", "could not open " + getIntent().getData(), e);
        }
        // A missing or undecodable picture ends the screen at once with RESULT_CANCELED, before
        // any view or listener is set up.
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // FIT keeps the aspect ratio. For example, 2000x1000 on a 1080x1920 screen gives scale
        // min(0.54, 1.92) = 0.54, so the picture becomes 1080x540.
        if (picture.getWidth() > metrics.widthPixels || picture.getHeight() > metrics.heightPixels) {
            picture = Constant.createScaledBitmap(picture, ScalingUtilities.ScalingLogic.FIT,
                    metrics.widthPixels, metrics.heightPixels);
        }
        show(picture);
        cropImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Inverting the image matrix turns view coordinates into picture pixels. If the
                // view draws shown at scale 2 with no offset, a touch at (50, 80) becomes pixel
                // (25, 40).
                Matrix toPicture = new Matrix();
                cropImage.getImageMatrix().invert(toPicture);
                float[] p = {event.getX(), event.getY()};
                toPicture.mapPoints(p);
                // DOWN only records the start corner. Every other action, move and up included,
                // rebuilds the rectangle from that corner to the current finger.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startX = p[0];
                    startY = p[1];
                } else {
                    // sort swaps the corners so that a drag up or to the left still gives a
                    // positive width and height. A drag from (25, 40) to (5, 10) becomes (5, 10,
                    // 25, 40).
                    Rect r = new Rect(Math.round(startX), Math.round(startY), Math.round(p[0]), Math.round(p[1]));
                    r.sort();
                    // The rectangle is clipped to the picture. A drag wholly outside it, or a
                    // zero-width or zero-height drag, keeps the previous crop.
                    if (r.intersect(0, 0, picture.getWidth(), picture.getHeight()) && !r.isEmpty()) {
                        crop = r;
                        drawOutline();
                    }
                }
                // Returning true keeps the move and up events of the gesture coming to this
                // listener.
                return true;
            }
        });
        findViewById(R.id.rotateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 90-degree turn swaps the width and height, so 60x40 becomes 40x60. show then
                // resets crop to the whole turned picture. Each click turns the latest picture
                // further.
                Matrix rotate = new Matrix();
                rotate.postRotate(90);
                show(Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotate, true));
            }
        });
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /** Shows a new picture with the whole of it marked for the crop. */
    private void show(Bitmap bitmap) {
        picture = bitmap;
        crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A new ARGB_8888 bitmap is made because a Canvas can only draw into a mutable bitmap. The
        // decoded or rotated picture is left untouched.
        shown = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cropImage.setImageBitmap(shown);
        drawOutline();
    }

    private void drawOutline() {
        // Drawing the whole picture first erases the previous outline before the new one is drawn.
        Canvas canvas = new Canvas(shown);
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawRect(crop, outline);
        // The view keeps the same bitmap object, whose pixels changed in place, so it has to be
        // told to redraw.
        cropImage.invalidate();
    }

    private void done() {
        // The same folder that MenuActivityHelper.deleteFolder empties.
        File folder = MenuActivityHelper.cropFolder(this);
        folder.mkdirs();
        // The millisecond timestamp keeps each crop in its own file.
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // crop is already in picture pixels, so it cuts exactly those pixels. (5, 10, 25, 40)
            // gives a 20x30 PNG.
            Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(), crop.height())
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("CropRotateActivity", "could not write " + file, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The path is set only after a successful write. Callers read it through getCropImgPath
        // after RESULT_OK.
        MenuActivityHelper.cropImgPath = file.getAbsolutePath();
        setResult(RESULT_OK);
        finish();
    }
}
