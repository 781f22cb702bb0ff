/*
 * Finds the launcher activity by asking the package manager for this package's MAIN/LAUNCHER
 * entry, builds and shows it, waits for its photos, and renders its window into a PNG file.
 */
package com.mivorio.dev658525.app790170;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in Robolectric, its host here: the launcher activity that the manifest names,
 * drawn into target/launcher.png. Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.name).asSubclass(Activity.class);
        // setup runs the create-to-resume steps and visible attaches the window, so the decor view
        // has a laid-out size to draw.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().visible().get();

        GalleryTest.settle();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png").getAbsoluteFile();
        // The path is relative to the working directory, and any earlier file there is
        // overwritten.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen drawn to " + png);
    }
}
