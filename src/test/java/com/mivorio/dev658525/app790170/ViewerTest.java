/*
 * Drives the photo viewer, Gallery148439_Content, opened on a given photo through the
 * "index_position" extra. It checks paging, the pinned action bar, caption toggling across live
 * pages and recreation, and the share and wallpaper actions from both the options menu and a long
 * press. open() builds and shows the activity and then settles it, so pages exist before page()
 * reaches them through the pager adapter's fragment references. The share, export and permission
 * checks are shared with GalleryTest through its static helpers, which take the action to run as a
 * lambda.
 */
package com.mivorio.dev658525.app790170;

import static com.mivorio.dev658525.app790170.GalleryTest.WRITE;
import static com.mivorio.dev658525.app790170.GalleryTest.assertAFailedExportIsShown;
import static com.mivorio.dev658525.app790170.GalleryTest.assertExportedAndOffered;
import static com.mivorio.dev658525.app790170.GalleryTest.assertRationaleAsksAndAGrantExports;
import static com.mivorio.dev658525.app790170.GalleryTest.assertSharedThroughProvider;
import static com.mivorio.dev658525.app790170.GalleryTest.assertWallpaperManagerGetsThePhoto;
import static com.mivorio.dev658525.app790170.GalleryTest.pickFromContextMenu;
import static com.mivorio.dev658525.app790170.GalleryTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static ActivityController<Gallery148439_Content> open(int index) throws InterruptedException {
        // The viewer reads the starting photo from "index_position", which the test sets to the
        // tapped photo's index.
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<Gallery148439_Content> controller =
                Robolectric.buildActivity(Gallery148439_Content.class, intent).setup().visible();
        // Settling after the activity is shown lets the pager create its fragments and load images
        // before any test inspects them.
        settle();
        return controller;
    }

    private static View page(Gallery148439_Content activity, int position) {
        // Goes through the reference the adapter holds for that position and returns the
        // fragment's root view; it only works for pages that currently exist.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captionVisibility(Gallery148439_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheTappedPhotoUnderAPinnedBarAndSwipes() throws Exception {
        Gallery148439_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View shown = page(activity, 2);
        assertEquals("Dark Peak", text(shown, R.id.title));
        assertEquals("A dark triangle on red.", text(shown, R.id.caption));
        AspectRatioImageView photo = (AspectRatioImageView) shown.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());
        // The photo (640x480) fits the page's width, its height following its ratio.
        assertEquals(shown.getWidth(), photo.getWidth());
        // For a 640x480 photo the height is the page width times 480/640; a delta of 1 allows for
        // integer rounding.
        assertEquals(shown.getWidth() * 480 / 640, photo.getHeight(), 1);

        assertTrue(activity.getSupportActionBar().isShowing());
        int[] pagerAt = new int[2];
        activity.pager.getLocationInWindow(pagerAt);
        // The pager's top is expected to sit at or below the bar's height, so the bar does not
        // cover the photo.
        assertTrue(pagerAt[1] >= activity.getSupportActionBar().getHeight());

        activity.pager.beginFakeDrag();
        // Dragging right by 70% of the width should move back one page, from 2 to 1.
        activity.pager.fakeDragBy(activity.pager.getWidth() * 0.7f);
        activity.pager.endFakeDrag();
        // One second of looper time lets the pager's settle animation finish before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("White Square", text(page(activity, 1), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery148439_Content> controller = open(1);
        Gallery148439_Content activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // Opening on page 1 leaves pages 0 to 2 alive, and the toggle is expected to hide the
        // caption on every one of them, not only the one shown.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(activity, i));
        }
        // Only the shown page's caption is checked for an animation.
        assertNotNull(page(activity, 1).findViewById(R.id.caption).getAnimation());

        // Recreating the activity must keep the hidden-captions state, so new pages come back with
        // captions gone.
        activity = controller.recreate().get();
        settle();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(activity, i));
        }

        // A second toggle is expected to bring every caption back.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, captionVisibility(activity, i));
        }
    }

    @Test
    public void menuAndLongPressShareTheShownPhoto() throws Exception {
        Gallery148439_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertSharedThroughProvider(activity, "photo_01.jpg");
        // The long press menu is expected to share the same shown file as the options menu.
        pickFromContextMenu(page(activity, 0).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharedThroughProvider(activity, "photo_01.jpg");
    }

    @Test
    public void menuAndLongPressSetTheShownPhotoAsWallpaper() throws Exception {
        Gallery148439_Content activity = open(1).get();
        // With storage write already granted, the export runs at once without asking.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        assertExportedAndOffered(activity, "wallpaper.jpg", "photo_02.jpg");
        pickFromContextMenu(page(activity, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // The second export of the same photo is expected to be written as wallpaper1.jpg, next to
        // the earlier wallpaper.jpg.
        assertExportedAndOffered(activity, "wallpaper1.jpg", "photo_02.jpg");
    }

    @Test
    public void aWallpaperExportThatCannotWriteSaysSo() throws Exception {
        Gallery148439_Content activity = open(1).get();
        assertAFailedExportIsShown(activity, () -> assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper)));
    }

    @Test
    public void withoutChooserOrPickerTheWallpaperManagerGetsThePhoto() throws Exception {
        Gallery148439_Content activity = open(2).get();
        assertWallpaperManagerGetsThePhoto(activity, () -> assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper)));
    }

    @Test
    public void wallpaperAsksForStorageAfterTheRationaleAndGoesOnWhenGranted() throws Exception {
        Gallery148439_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Without the permission, the viewer is expected to request it with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        Gallery148439_Content refused = open(0).get();
        // A fresh activity is used so the helper can drive the rationale and grant from a clean
        // state, then expect photo_01.jpg to be exported.
        assertRationaleAsksAndAGrantExports(refused, () -> assertTrue(shadowOf(refused).clickMenuItem(R.id.set_as_wallpaper)), "photo_01.jpg");
    }
}
