package com.mivorio.dev658525.app790170;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it places no ad.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    }

    public static void addContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onActivityCreated() {
    }
}
