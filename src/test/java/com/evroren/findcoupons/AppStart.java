/*
 * Starts MainActivity under Robolectric with native graphics and gives it a fixed three seconds.
 * It then prints its visible text and any dialog still showing, and renders the window's root view
 * into a 480 by 800 bitmap saved as PNG. The storage grant comes before the activity is built, so
 * the permission the start asks for is already held.
 */
package com.evroren.findcoupons;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evroren.findcoupons.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (its host here is Robolectric): brings up the backend stand-in,
 * points the app at it, launches MainActivity through its lifecycle, prints the screen's visible
 * text and writes target/screen.png. Run by the README's start command only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The user allows the storage permission that the start asks for.
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition only turns true once the deadline passes, so this is a fixed three-second
        // wait rather than a wait for any particular screen state.
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("=== FindCoupons main screen ===");
        System.out.print(screenText(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog was ever made, and isShowing leaves out one no
        // longer on screen.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            System.out.print(screenText(dialog.getWindow().getDecorView()));
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // Laid out 800 pixels high to match the bitmap, so the views have sizes before draw paints
        // them.
        layOut(root, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // The target directory may not exist yet, and FileOutputStream would throw without it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to " + png.getAbsolutePath() + " ===");
    }
}
