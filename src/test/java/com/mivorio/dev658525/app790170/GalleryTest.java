/*
 * Drives the grid screen Gallery148439 in Robolectric: its thumbnails, a tap that opens the viewer
 * at that index, and the long-press menu that shares a photo or makes it the wallpaper. The
 * wallpaper cases walk each path the app takes: a storage permission request, a rationale after a
 * refusal, an export to the public pictures folder handed to a "set as" chooser, the system picker
 * when no chooser resolves, the wallpaper manager when neither does, and a failed write. The
 * static helpers are package-visible for the other tests. The asserting helpers take the
 * triggering action as a Runnable, so the same check holds for any trigger.
 */
package com.mivorio.dev658525.app790170;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder of the photos, also used to build provider URIs here and in
     * FileAssetProviderTest.
     */
    static final String PHOTOS = "Gallery148439/gallery_790170_658525_148439/";
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Lets the photos decode on their background threads and reach the main thread. */
    static void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep, about 300 ms in all. Each sleep gives the pool's decode
        // threads time, and each idle runs the onPostExecute calls they posted; a decode slower
        // than that is not waited for.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read answers -1 and then closes the stream, so the caller's stream is used
        // up.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(Activity activity, String name) throws IOException {
        return bytes(activity.getAssets().open(PHOTOS + name));
    }

    /** Long-presses the view and picks the context menu entry with that title. */
    static void pickFromContextMenu(View view, int titleId) {
        // performLongClick answers true only if the long press was handled, here by showing the
        // menu.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        String title = view.getContext().getString(titleId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by their displayed text against the resolved string, not by menu
            // item id.
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                // Idling runs what the menu's selection posted, so the item's action has happened
                // on return.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu entry " + title);
    }

    /** The wallpaper export: the photo's bytes in a new file, offered to a "set as" chooser. */
    static void assertExportedAndOffered(Activity activity, String fileName, String photo) throws IOException {
        // The caller names the file, since each export within one test takes a new name.
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gold Wallpaper/" + fileName);
        assertArrayEquals(asset(activity, photo), bytes(new FileInputStream(exported)));
        // getNextStartedActivity removes the intent it answers, so consecutive exports are checked
        // in the order they started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached data is a MediaStore image URI, so the export was registered with the media
        // store.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    /** The share chooser: ACTION_SEND image/jpeg whose stream the provider opens to the photo. */
    static void assertSharedThroughProvider(Activity activity, String photo) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority plus the asset path, the same form FileAssetProviderTest opens.
        assertEquals("content://com.mivorio.dev658525.app790170.provider.FileAssetProvider/" + PHOTOS + photo, stream.toString());
        assertArrayEquals(asset(activity, photo), bytes(activity.getContentResolver().openInputStream(stream)));
    }

    /** No chooser nor picker takes the photo: the wallpaper manager gets it, and the system's broadcast brings the toast. */
    static void assertWallpaperManagerGetsThePhoto(Activity activity, Runnable setAsWallpaper) {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // With activity checking on and no activity registered for ATTACH_DATA or SET_WALLPAPER,
        // neither the chooser nor the picker is found.
        shadowOf(activity.getApplication()).checkActivities(true);
        setAsWallpaper.run();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The broadcast is sent by hand and the looper idled, so the app's receiver runs and shows
        // its toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** An export that cannot write its file says so, offers nothing and closes the MediaStore lookup. */
    static void assertAFailedExportIsShown(Activity activity, Runnable setAsWallpaper) throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file takes the export folder's name, so the folder cannot be made and the write
        // fails.
        assertTrue(new File(pictures, "Gold Wallpaper").createNewFile());
        RoboCursor lookup = new RoboCursor();
        // An empty cursor answers the export's MediaStore lookup, and the closing check below
        // shows that the failure path still closes it.
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lookup);
        setAsWallpaper.run();
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(lookup.isClosed());
    }

    /** After a refusal the rationale comes first, its OK asks for the storage, and a grant goes on to the export. */
    static void assertRationaleAsksAndAGrantExports(Activity activity, Runnable setAsWallpaper, String photo) throws IOException {
        // With the rationale flag set, the app must show its dialog instead of requesting, which
        // the null request below checks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        setAsWallpaper.run();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's OK makes the request, with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // The grant is delivered by calling the result callback directly with that code.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // As the test's first export, the file is wallpaper.jpg.
        assertExportedAndOffered(activity, "wallpaper.jpg", photo);
    }

    private static Gallery148439 start() throws InterruptedException {
        Gallery148439 activity = Robolectric.buildActivity(Gallery148439.class).setup().visible().get();
        // Waits for the thumbnails, whose decoding runs off the main thread.
        settle();
        return activity;
    }

    private static View cell(Gallery148439 activity, int position) {
        // Child index stands for adapter position, which holds while the grid shows its cells from
        // the first one.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void showsEveryPhotoAsDecodedThumbnail() throws Exception {
        Gallery148439 activity = start();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            // GridSpacingDecoration: half of 4dp on each side, at mdpi.
            assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(cell(activity, i)));
            ImageView thumbnail = (ImageView) cell(activity, i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A cleared tag shows the photo was set, either from the cache or by the finished
            // task.
            assertNull(thumbnail.getTag());
        }
        // The base screen hides the action bar when the screen uses no toolbar.
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery148439 activity = start();
        cell(activity, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery148439_Content.class.getName(), opened.getComponent().getClassName());
        // The tapped cell's position travels as index_position; -1 would mean the extra is absent.
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThePhoto() throws Exception {
        Gallery148439 activity = start();
        pickFromContextMenu(cell(activity, 2), R.string.photo_context_menu_share);
        // Positions count from zero and the files from one, so cell 2 is photo_03.jpg.
        assertSharedThroughProvider(activity, "photo_03.jpg");
    }

    @Test
    public void longPressExportsEachWallpaperUnderANewName() throws Exception {
        Gallery148439 activity = start();
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        pickFromContextMenu(cell(activity, 0), R.string.photo_context_menu_wallpaper);
        assertExportedAndOffered(activity, "wallpaper.jpg", "photo_01.jpg");
        pickFromContextMenu(cell(activity, 1), R.string.photo_context_menu_wallpaper);
        // The second export gets wallpaper1.jpg instead of overwriting wallpaper.jpg.
        assertExportedAndOffered(activity, "wallpaper1.jpg", "photo_02.jpg");
    }

    @Test
    public void aWallpaperExportThatCannotWriteSaysSo() throws Exception {
        Gallery148439 activity = start();
        // The lambda opens the first cell's long-press menu and picks the wallpaper entry.
        assertAFailedExportIsShown(activity, () -> pickFromContextMenu(cell(activity, 0), R.string.photo_context_menu_wallpaper));
    }

    @Test
    public void withoutChooserOrPickerTheWallpaperManagerGetsThePhoto() throws Exception {
        Gallery148439 activity = start();
        // A wallpaper change that the app did not ask for shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertWallpaperManagerGetsThePhoto(activity, () -> pickFromContextMenu(cell(activity, 1), R.string.photo_context_menu_wallpaper));
    }

    @Test
    public void withoutChooserThePickerIsTheFallback() throws Exception {
        Gallery148439 activity = start();
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        // Only SET_WALLPAPER resolves, so the chooser is missing while the picker is there.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        pickFromContextMenu(cell(activity, 0), R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // Falling back to the picker leaves the wallpaper manager untouched.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperAsksForStorageFirst() throws Exception {
        Gallery148439 activity = start();
        pickFromContextMenu(cell(activity, 2), R.string.photo_context_menu_wallpaper);
        // Without a granted storage permission the app asks first, with request code 2, and writes
        // nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gold Wallpaper/wallpaper.jpg").exists());
    }

    @Test
    public void afterARefusalTheRationaleAsksAgainAndAGrantGoesOn() throws Exception {
        Gallery148439 activity = start();
        assertRationaleAsksAndAGrantExports(activity, () -> pickFromContextMenu(cell(activity, 2), R.string.photo_context_menu_wallpaper), "photo_03.jpg");
    }
}
