package com.mivorio.dev658525.app790170;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * The app's id and the handling of the dashboard's own menu items.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Reads the integer resource app_id afresh on every call.
     */
    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * Handles the items of dashboard_options_menu, which holds none yet: every item goes on to the
     * screen's own handling.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        return false;
    }
}
