/*
 * Base for the app's Robolectric tests, run with native graphics so that bitmaps hold real pixels
 * that can be compared. start drives an activity through its lifecycle and then runs the main
 * looper's pending tasks. waitFor repeats this until a condition holds, because ImageLoader
 * answers from its own threads. After each test the shared ImageLoader singleton is destroyed, so
 * no loader state carries over. The other helpers make solid bitmaps, write and read PNGs, render
 * views, and build single- or multi-finger touch events.
 */
package com.lannonix.studio.muharamphotomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric with real pixels; the helpers act as a user and the system would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. idle then runs whatever
        // those steps posted to the main thread.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static BackChangerActivity startEditor() {
        // The editor is started with no intent at all.
        return start(BackChangerActivity.class, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until done holds, as ImageLoader answers from its own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of idling and 10 ms sleeps, about five seconds plus idle time.
        // The final assertion then fails without a message.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File png(File folder, Bitmap bitmap) throws IOException {
        // createTempFile picks a unique name, so repeated calls in one folder never overwrite each
        // other.
        File file = File.createTempFile("photo", ".png", folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static Bitmap draw(View view) {
        // The bitmap matches the view's laid-out size, so it is empty before layout. It captures
        // background, image and onDraw output alike.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch event with a finger at each x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Values are read in x, y pairs; an odd trailing value is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so pointer index 1 is the second finger in every
            // event built here.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0, and so are meta state, button state, device, edge flags, source and
        // flags; the x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
