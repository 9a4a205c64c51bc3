/*
 * Checks how the app starts. launch() turns the package manager's launch intent into its activity
 * class and starts it through start(). The first test checks the application, the image loader and
 * the editor's background image, then saves the drawn window as target/screen.png. The second test
 * launches twice, before and after clearing the active network, and compares the banner layout's
 * visibility.
 */
package com.lannonix.studio.muharamphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: starts the manifest's launcher activity and draws it to target/screen.png. */
public class StartTest extends AppTest {

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, in which case getComponent on the
        // next line throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    @Test
    public void theAppStartsOnTheEditorWithAFrame() throws Exception {
        Activity editor = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyAplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(editor instanceof BackChangerActivity);
        assertNotNull(((ImageView) editor.findViewById(R.id.bgImageView)).getDrawable());
        Bitmap screen = draw(editor.getWindow().getDecorView());
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theBannerShowsOnlyWhileANetworkIsActive() throws Exception {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.AddRelativeLayout).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, so the second launch starts a
        // new editor that sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.AddRelativeLayout).getVisibility());
    }
}
