/*
 * Drives BackChangerActivity through its frame grid, its canvas touches, Clear and Save, and also
 * checks FIT scaling directly. addPhoto puts a photo on the canvas the way a finished crop would:
 * it sets the static crop path, delivers a result for request code 202, and waits until savebool
 * turns true. Grid and dialog answers are fed back by hand, because Robolectric does not run the
 * started activities or tap dialog buttons itself. Saved files are looked for in the app-named
 * folder under the public Pictures directory, the one UtillSaveImage.saveReal writes to.
 */
package com.lannonix.studio.muharamphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannonix.studio.muharamphotomaker.constant.Constant;
import com.lannonix.studio.muharamphotomaker.dragView.DraggableBitmap;
import com.lannonix.studio.muharamphotomaker.dragView.DraggableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Frames, the canvas, Clear and Save. */
public class EditorTest extends AppTest {

    /** Adds a photo as CropRotateActivity's result does. */
    static void addPhoto(BackChangerActivity editor, Bitmap photo) throws Exception {
        // The crop screen is skipped: its result is imitated by setting the static path and
        // calling onActivityResult with 202.
        MenuActivityHelper.cropImgPath = png(editor.getCacheDir(), photo).getPath();
        editor.onActivityResult(202, Activity.RESULT_OK, null);
        waitFor(() -> editor.savebool);
    }

    static void clear(BackChangerActivity editor, int button) {
        editor.findViewById(R.id.clearBtn).performClick();
        // This taps a button of the confirmation dialog that Clear just opened. BUTTON_POSITIVE
        // confirms and BUTTON_NEGATIVE keeps the photos.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static Bitmap frame(BackChangerActivity editor) {
        // The frame is read from bgImageView; the cast holds only while that view shows a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bgImageView)).getDrawable()).getBitmap();
    }

    static File folder(BackChangerActivity editor) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name));
    }

    static File[] saved(BackChangerActivity editor) {
        File[] files = folder(editor).listFiles();
        // listFiles gives null when the folder does not exist, which counts as no saved files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void pickingAFrameInTheGridChangesTheEditorsFrame() throws Exception {
        BackChangerActivity editor = startEditor();
        // The category button asks for a frame with request code 4. The test then starts
        // PoetryActivity itself with that same intent.
        editor.findViewById(R.id.categoryBtn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4, asked.requestCode);
        PoetryActivity grid = start(PoetryActivity.class, asked.intent);
        GridView gridView = grid.findViewById(R.id.gridView);
        // 10 is the length of Constant.imageGallery.
        assertEquals(10, gridView.getAdapter().getCount());
        assertTrue(gridView.getChildCount() > 0);
        // Position 3 is the fourth frame, Constant.imageGallery[3].
        gridView.performItemClick(null, 3, 3);
        idle();
        assertTrue(grid.isFinishing());
        // Hands the grid's result code and intent to the editor, as the system would when the grid
        // finishes.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Bitmap picked = BitmapFactory.decodeResource(editor.getResources(), Constant.imageGallery[3]);
        // The chosen frame is scaled to the screen width. Its top-left pixel matches the decoded
        // resource.
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, frame(editor).getWidth());
        assertEquals(picked.getPixel(0, 0), frame(editor).getPixel(0, 0));
        Bitmap chosen = frame(editor);
        addPhoto(editor, solid(40, 40, Color.WHITE));
        // A confirmed Clear removes the photo but keeps the frame picked earlier, rather than
        // going back to the first frame.
        clear(editor, DialogInterface.BUTTON_POSITIVE);
        assertSame(chosen, frame(editor));
        // With no network the interstitial fails to load, and the grid still closes.
        shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PoetryActivity offline = start(PoetryActivity.class, asked.intent);
        ((GridView) offline.findViewById(R.id.gridView)).performItemClick(null, 3, 3);
        idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        // 200x100 into 100x100 with FIT gives scale min(0.5, 1) = 0.5, so 100x50. The tall case
        // gives 50x100.
        Bitmap wide = Constant.createScaledBitmap(solid(200, 100, Color.RED), ScalingUtilities.ScalingLogic.FIT, 100, 100);
        Bitmap tall = Constant.createScaledBitmap(solid(100, 200, Color.RED), ScalingUtilities.ScalingLogic.FIT, 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoResizeIt() {
        BackChangerActivity editor = startEditor();
        DraggableImageView canvas = editor.findViewById(R.id.canvasImage);
        ViewGroup canvasLayout = editor.findViewById(R.id.canvasLayout);
        // The 40x40 photo is centred, so the canvas centre (x, y) lies on it and the DOWN below
        // makes it active.
        canvas.addOverlayBitmap(new DraggableBitmap(solid(40, 40, Color.WHITE)));
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // While a finger is down, the canvas is expected to be the layout's second child.
        assertSame(canvas, canvasLayout.getChildAt(1));
        // The photo first spans x-20 to x+20. Moving the finger by (50, 30) shifts it to x+30 to
        // x+70, so x+65 is white and x no longer is.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 50, y + 30));
        assertEquals(Color.WHITE, draw(canvas).getPixel((int) x + 65, (int) y + 30));
        assertNotEquals(Color.WHITE, draw(canvas).getPixel((int) x, (int) y));
        // The second finger goes down at index 1, 10 px from the first, so lastSpan is 10.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x + 50, y + 30, x + 60, y + 30));
        // The span grows from 10 to 30, so the scale triples around the photo's centre (x+50,
        // y+30). The photo is now 120 wide, from x-10 to x+110, which covers x+105.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 50, y + 30, x + 80, y + 30));
        assertEquals(Color.WHITE, draw(canvas).getPixel((int) x + 105, (int) y + 30));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 50, y + 30));
        // When the finger lifts, bgImageView is the second child again.
        assertSame(editor.findViewById(R.id.bgImageView), canvasLayout.getChildAt(1));
    }

    @Test
    public void clearAsksAndThenRemovesEveryPhotoSoSaveRefuses() throws Exception {
        BackChangerActivity editor = startEditor();
        DraggableImageView canvas = editor.findViewById(R.id.canvasImage);
        Bitmap startFrame = frame(editor);
        editor.findViewById(R.id.clearBtn).performClick();
        // Clear with no photo only shows a toast and opens no dialog.
        assertEquals("First Select Image", ShadowToast.getTextOfLatestToast());
        addPhoto(editor, solid(40, 40, Color.WHITE));
        clear(editor, DialogInterface.BUTTON_NEGATIVE);
        // After the negative button the photo is still active (0). After the positive one nothing
        // is active (-1), the centre is no longer white, and the first frame stays.
        assertEquals(0, canvas.ActiveBitmap());
        clear(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, canvas.ActiveBitmap());
        assertNotEquals(Color.WHITE, draw(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertSame(startFrame, frame(editor));
        // Save with nothing on the canvas refuses with a toast and writes no file.
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("First Set Image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(editor).length);
    }

    @Test
    public void saveWritesTheFrameOverThePhoto() throws Exception {
        addPhoto(startEditor(), solid(40, 40, Color.WHITE));
        BackChangerActivity editor = startEditor();
        ViewGroup canvasLayout = editor.findViewById(R.id.canvasLayout);
        // A white photo the size of canvasLayout, so the whole saved area has the photo under the
        // frame.
        addPhoto(editor, solid(canvasLayout.getWidth(), canvasLayout.getHeight(), Color.WHITE));
        folder(editor).getParentFile().mkdirs();
        // A plain file where the folder should be makes the save fail, and the editor reports
        // "Image Not Saved".
        assertTrue(folder(editor).createNewFile());
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        // Once that file is gone, the next save can create the folder and write.
        assertTrue(folder(editor).delete());
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Image Saved Successfully..!", ShadowToast.getTextOfLatestToast());
        // Two saves in a row give two files, because the names carry milliseconds.
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals(2, saved(editor).length);
        Bitmap picture = decode(saved(editor)[0]);
        // The saved picture has canvasLayout's size. Pixel (2, 2) comes from the frame drawn over
        // the photo, and the centre from the white photo.
        assertEquals(canvasLayout.getWidth(), picture.getWidth());
        assertEquals(canvasLayout.getHeight(), picture.getHeight());
        assertNear(frame(editor).getPixel(0, 0), picture.getPixel(2, 2));
        assertNear(Color.WHITE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    static void assertNear(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), ignores alpha, and allows a
        // difference of up to 11 each for JPEG loss. White against 0xF8FFFE differs by 7, 0 and 1,
        // so it passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 12);
        }
    }
}
