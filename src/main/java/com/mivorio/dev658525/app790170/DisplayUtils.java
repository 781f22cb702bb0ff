package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen that the adaptive grid needs.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Whether the platform reports the screen's width in dp. */
    public static boolean supportsAdaptiveColumns(Context context) {
        // Without screenWidthDp, the adaptive grid has no width in dp to size its columns by.
        return context.getResources().getConfiguration().screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED;
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        // Physical pixels, not dp. Callers comparing this with dp widths must convert first.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
