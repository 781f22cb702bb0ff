package com.mivorio.dev658525.app790170;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Device restrictions and the share-the-app intent.
 */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    /** Whether this device forbids setting the wallpaper. */
    public static boolean isRestricted() {
        // Before Android N there is no isSetWallpaperAllowed, so older devices count as
        // unrestricted. The check uses the stored application context, which exists only after the
        // application's onCreate.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isSetWallpaperAllowed();
    }

    /** A chooser that tells of the app, with its title and its store address. */
    public static Intent createShareIntent(Context context) {
        String title = context.getString(R.string.Gallery148439_activity_title);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The share text takes the title and the package name as its two format arguments.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, title, context.getPackageName()));
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }
}
