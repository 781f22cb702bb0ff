package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen: applies the theme, lays out the screen, sets its title, hides the action bar when the
 * screen uses none, and loads its ads when it shows any.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether a screen's ad type names a real ad; "none" names no ad.
     */
    public static class AdHelper {
        public boolean shouldShowAds(Context context, String adType) {
            // A null ad type counts as no ads, as does the exact, case-sensitive "none". Every
            // other value shows ads.
            return adType != null && !"none".equals(adType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window from it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Not called by onCreate here. Subclasses call it once their layout may be built.
     */
    protected void initActivity() {
        setupLayout();
        setTitle(getActivityTitle());
        if (!usesToolbar()) {
            ActionBar actionBar = getSupportActionBar();
            // Null when the theme has no action bar, and then there is nothing to hide.
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        if (isAdShown()) {
            loadAds();
        }
    }

    /**
     * Does nothing here. Screens that show ads override it.
     */
    public void loadAds() {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getIndexTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdShown();

    protected abstract boolean usesToolbar();

    protected abstract void setupLayout();
}
