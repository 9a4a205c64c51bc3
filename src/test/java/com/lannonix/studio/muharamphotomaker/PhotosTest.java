/*
 * Follows a photo from the gallery or the camera into CropRotateActivity and onto the editor's
 * canvas. Each source test answers the editor's started activity by hand: it hands back a picture
 * Uri, and cropAndAdd checks that the editor then opened the crop screen with request code 202 for
 * that Uri. cropAndAdd runs the cropper, taps Done on the full picture, returns RESULT_OK, and
 * waits for the photo to become active. Separate tests check the pixel sizes after rotate and
 * crop, cancellation for a missing file, and the error alert for a file that is not an image.
 */
package com.lannonix.studio.muharamphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lannonix.studio.muharamphotomaker.dragView.DraggableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Photos from the gallery and the camera, through crop and rotate onto the canvas. */
public class PhotosTest extends AppTest {

    /** Answers the crop screen that the editor opened for the picture with Done, and waits for the photo. */
    static void cropAndAdd(BackChangerActivity editor, Uri picture) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // 202 is the same request code that EditorTest.addPhoto imitates.
        assertEquals(202, crop.requestCode);
        assertEquals(picture, crop.intent.getData());
        CropRotateActivity cropper = start(CropRotateActivity.class, crop.intent);
        // Done with no drag crops the whole picture and stores its path in
        // MenuActivityHelper.cropImgPath.
        cropper.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The result intent is null because the picture's path reaches the editor through
        // MenuActivityHelper, not the intent.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> editor.savebool);
        // 0 means a photo is now the active one on the canvas.
        assertEquals(0, ((DraggableImageView) editor.findViewById(R.id.canvasImage)).ActiveBitmap());
    }

    @Test
    public void aGalleryPhotoGoesThroughCropOntoTheCanvas() throws Exception {
        BackChangerActivity editor = startEditor();
        editor.findViewById(R.id.phonegalleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 201 is the request code from MenuActivityHelper.callGalleryApp.
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.fromFile(png(editor.getCacheDir(), solid(60, 40, Color.BLUE)));
        // The picked Uri is handed back in the result's data, as a gallery app would.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        cropAndAdd(editor, photo);
    }

    @Test
    public void aCameraPictureGoesThroughCropOntoTheCanvas() throws Exception {
        BackChangerActivity editor = startEditor();
        // A fake activity is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        // The test then expects the editor to start it with code 200.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, shot.requestCode);
        // The editor names the output Uri, with the authority of its package plus ".provider", in
        // EXTRA_OUTPUT. The test writes a JPEG there in place of the camera.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(editor.getPackageName() + ".provider", output.getAuthority());
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            solid(60, 40, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropAndAdd(editor, output);
    }

    @Test
    public void rotateAndCropGiveTheRightSizesAndABadPictureCancels() throws Exception {
        File folder = startEditor().getCacheDir();
        Uri photo = Uri.fromFile(png(folder, solid(60, 40, Color.BLUE)));
        CropRotateActivity cropper = start(CropRotateActivity.class, new Intent().setData(photo));
        // Rotation turns the 60x40 picture into 40x60 before the drag.
        cropper.findViewById(R.id.rotateBtn).performClick();
        ImageView view = cropper.findViewById(R.id.cropImage);
        // Picture pixels (5, 10) and (25, 40) are mapped through the image matrix into view
        // coordinates. This is the reverse of what the cropper's touch listener does.
        float[] corners = {5, 10, 25, 40};
        view.getImageMatrix().mapPoints(corners);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, corners[2], corners[3]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, corners[2], corners[3]));
        cropper.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap cropped = decode(new File(MenuActivityHelper.getCropImgPath()));
        // The crop from (5, 10) to (25, 40) is 20 wide and 30 high.
        assertEquals(20, cropped.getWidth());
        assertEquals(30, cropped.getHeight());

        // The missing file fails to open, so the cropper cancels in onCreate and finishes.
        CropRotateActivity bad = start(CropRotateActivity.class, new Intent().setData(Uri.fromFile(new File(folder, "none.png"))));
        assertTrue(bad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
    }

    @Test
    public void aPhotoThatCannotBeLoadedShowsTheErrorAlert() throws Exception {
        BackChangerActivity editor = startEditor();
        File broken = new File(editor.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // These bytes are not an image, so loading the photo fails.
            out.write("not a picture".getBytes());
        }
        MenuActivityHelper.cropImgPath = broken.getPath();
        editor.onActivityResult(202, Activity.RESULT_OK, null);
        // The alert appears after the background load fails. savebool stays false and no photo
        // becomes active.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(editor.savebool);
        assertEquals(-1, ((DraggableImageView) editor.findViewById(R.id.canvasImage)).ActiveBitmap());
    }
}
