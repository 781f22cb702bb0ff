/*
 * Base activity for dashboard screens. On creation it either hides the action bar or finds this
 * activity's position in the configured activity list. It then optionally places a content ad and
 * notifies the ad manager. The options menu gains a share item, and a selection goes first to
 * share, then to AppConfig, then to the superclass. Subclasses decide through the two abstract
 * methods whether the action bar is hidden and whether an ad is shown.
 */
package com.mivorio.dev658525.app790170;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity
        extends MivorioRecyclerActivity {

    /**
     * Position of this activity in getActivityClasses(); it is -1 until found, and stays -1 when
     * the action bar is hidden because the lookup is skipped then.
     */
    int activityIndex = -1;
    private ImageView backgroundImage;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        if ( shouldHideActionBar() ) {
            ActionBar supportActionBar = getSupportActionBar();
            if ( supportActionBar != null ) {
                supportActionBar.hide();
            }
        } else {
            // The index is the position of this class in getActivityClasses(), whose names are
            // relative to the package; it stays -1 if not listed.
            if ( activityIndex == -1 ) {
                String[] activities = getActivityClasses();
                String currentClassName = getClass().getName();
                String packageName = getPackageName();
                String packagePrefix = packageName + ".";
                int index = -1, i = 0;
                for ( String className : activities ) {
                    if ( currentClassName.equals(packagePrefix + className) ) {
                        index = i;
                        break;
                    }
                    i++;
                }

                activityIndex = index;
            }
        }

        if ( shouldShowContentAd() ) {
            // Show a content ad in the content ad layout
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            // When shouldShowContentAd returns true, the layout must hold a LinearLayout with id
            // contentAdLayout, because the cast above fails for any other view type.
            AdManager.addContentAd(this, contentAdLayout);
        }

        // Runs on every creation, whether or not an ad was added.
        AdManager.onActivityCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if ( inflater != null ) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the inflated menu and is shown in the bar when
        // there is room.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if ( shareMenuItem != null ) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();

        if ( backgroundImage != null ) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch ( menuItem.getItemId() ) {
            // If share was selected, launch the share intent
            case R.id.share:
                startActivity(FeatureUtils.createShareIntent(this));
                return true;
        }

        // Share is handled first; any other item goes to AppConfig, and only items it declines
        // reach the superclass.
        if ( AppConfig.handleOptionsItem(this, menuItem) ) {
            return true;
        }

        if ( super.onOptionsItemSelected(menuItem) ) {
            return true;
        }

        return false;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * True hides the support action bar in onCreate and skips the activity index lookup.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
