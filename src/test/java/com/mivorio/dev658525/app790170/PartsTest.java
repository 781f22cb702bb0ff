/*
 * Exercises, under Robolectric, several components directly instead of through an app screen: a
 * DashboardActivity subclass, ColumnGridLayoutManager, AspectRatioImageView, AudioItem's
 * Parcelable round trip and the bitmap format Glide decodes to. Each test builds its own activity
 * and views. The only state this class keeps across activities is the static Dashboard.hideBar
 * flag, which the dashboard test sets before building each activity. The Glide test borrows
 * GalleryTest's photo folder and its settle() helper to keep pumping queued work until the
 * asynchronous decode calls back.
 */
package com.mivorio.dev658525.app790170;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The parts that no screen of the app uses yet, each as its caller would use it. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A dashboard screen, as the app's dashboards subclass DashboardActivity. */
    public static class Dashboard extends DashboardActivity {
        /**
         * Static so it can be set before Robolectric constructs the activity; shouldHideActionBar
         * reads it, and it keeps its last value for later activities, so each build that depends
         * on it sets it first.
         */
        static boolean hideBar;

        /**
         * The test expects activityIndex to be 1 for this class, which is the position of
         * "PartsTest$Dashboard" in this array; UnlistedDashboard inherits the same array but is
         * not named in it.
         */
        @Override public String[] getActivityClasses() { return new String[]{"Gallery148439", "PartsTest$Dashboard"}; }
        @Override protected String getIndexTitle() { return "Dashboard"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        @Override protected boolean isAdShown() { return false; }
        @Override protected boolean usesToolbar() { return true; }
        @Override protected void setupLayout() { setContentView(R.layout.photo_index_main); }
        @Override protected boolean shouldHideActionBar() { return hideBar; }
        @Override protected boolean shouldShowContentAd() { return true; }
    }

    /** A dashboard that its list doesn't name. */
    public static class UnlistedDashboard extends Dashboard {
    }

    @Test
    public void dashboardSharesTheAppFindsItsIndexAndPassesOtherItemsOn() {
        // Reset explicitly because the flag is static and a previous run may have left it true.
        Dashboard.hideBar = false;
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals(1, dashboard.activityIndex);
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // A subclass missing from the list is expected to get -1 rather than the index of its
        // parent's entry.
        assertEquals(-1, Robolectric.buildActivity(UnlistedDashboard.class).setup().get().activityIndex);

        // The share item is expected to start a chooser whose EXTRA_INTENT wraps a plain-text
        // ACTION_SEND carrying the app name and a store link ending in this package's id.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Gold Wallpaper"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.mivorio.dev658525.app790170"));

        // Captions belong to the viewer screen; the dashboard is expected to decline it, returning
        // false and starting nothing.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertTrue(shadowOf(dashboard).getNextStartedActivity() == null);

        Dashboard.hideBar = true;
        Dashboard hidden = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With the bar hidden, the test also expects activityIndex to stay at -1 even though the
        // class is listed.
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.activityIndex);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void columnGridRaisesItsColumnsToFitTheWidthOnceLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        FrameLayout frame = new FrameLayout(activity);
        // A fixed 640 px width, at the mdpi qualifier set above, is what the later span count
        // depends on.
        frame.addView(recycler, new FrameLayout.LayoutParams(640, 400));
        activity.setContentView(frame);
        // Attached before its first layout, it keeps the count it was given.
        assertEquals(3, layoutManager.getSpanCount());
        // Running the main looper performs the first layout, the point at which the manager is
        // expected to raise its span count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(640, recycler.getWidth());
        // Starting from 3 columns, a 640 px width is expected to give 6.
        assertEquals(6, layoutManager.getSpanCount());
    }

    @Test
    public void aspectRatioImageSizesFromItsDrawableCappedByAnAncestor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout ancestor = new FrameLayout(activity);
        // This id matches the "@id/pager" that each image names as parentViewId, so the images
        // find this frame as the ancestor that caps them.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
        AspectRatioImageView bothFitted = image(activity, ancestor, "3", null);
        AspectRatioImageView capped = image(activity, ancestor, "3", "0.5");
        AspectRatioImageView heightFromWidth = image(activity, ancestor, "1", null);
        // AT_MOST 1000 in both directions lets each image grow up to the ancestor's 1000x1000 size
        // but no further.
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        ancestor.measure(atMost, atMost);

        // A 200x100 drawable in 1000x1000: fitted to the width, then to half the ancestor's width.
        assertEquals(1000, bothFitted.getMeasuredWidth());
        // A 200x100 drawable has a 2:1 ratio, so a width of 1000 gives a height of 500.
        assertEquals(500, bothFitted.getMeasuredHeight());
        // A widthRatio of 0.5 limits the width to half of the ancestor's 1000 px, giving 500, and
        // the 2:1 ratio then gives a height of 250.
        assertEquals(500, capped.getMeasuredWidth());
        assertEquals(250, capped.getMeasuredHeight());
        // Mode "1" is only checked for its height, which the test expects to be 500, half of the
        // full 1000 px width.
        assertEquals(500, heightFromWidth.getMeasuredHeight());
    }

    /**
     * Builds an AspectRatioImageView from attributes the way inflation would, gives it a 200x100
     * bitmap and adds it to the ancestor at wrap_content, so its measured size comes only from the
     * view's own logic.
     */
    private static AspectRatioImageView image(Activity activity, FrameLayout ancestor, String mode, String widthRatio) {
        org.robolectric.android.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, mode)
                .addAttribute(R.attr.parentViewId, "@id/pager");
        if (widthRatio != null) {
            attributes.addAttribute(R.attr.widthRatio, widthRatio);
        }
        AspectRatioImageView image = new AspectRatioImageView(activity, attributes.build());
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        ancestor.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return image;
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new AudioItem(), 0);
        // Rewinds to the start so the read sees the bytes just written.
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        parcel.recycle();
    }

    @Test
    public void glideDecodesInArgb8888() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Bitmap[] decoded = new Bitmap[1];
        // An asset URI loads the same bundled photo the gallery shows; asBitmap() with a 64x48
        // target asks Glide to decode a Bitmap.
        Glide.with(activity).load(Uri.parse("file:///android_asset/" + GalleryTest.PHOTOS + "photo_01.jpg")).asBitmap()
                .into(new SimpleTarget<Bitmap>(64, 48) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        decoded[0] = resource;
                    }
                });
        // Glide delivers the result asynchronously, so this settles up to 200 times and stops as
        // soon as the callback has stored a bitmap.
        for (int i = 0; i < 200 && decoded[0] == null; i++) {
            GalleryTest.settle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, decoded[0].getConfig());
    }
}
