package com.mivorio.dev658525.app790170;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting the wallpaper this device offers: the "set as" chooser, or the system's
 * wallpaper picker as the fallback.
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /** Whether an activity takes ACTION_ATTACH_DATA for an image. */
    public static boolean canUseChooser() {
        // Works only after the application is created, because the package manager comes from the
        // stored application context.
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the system's wallpaper picker is there. */
    public static boolean isFallbackAvailable() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void launchFallback(Activity activity) {
        // Not checked here. With no picker present, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }
}
