/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or set it as wallpaper. The nested adapter
 * builds each asset path from a string-array resource and hands image loading to a shared loader,
 * while taps and menu picks come back to the activity through the ItemClickListener it implements
 * and through onContextItemSelected. Setting a wallpaper needs write-storage permission first, so
 * the chosen position is kept in pendingItemId until the permission is granted or already held.
 * setAsWallpaper then copies the asset to the public Pictures folder, finds or adds its MediaStore
 * row and offers a "set as" chooser, writing through WallpaperManager itself when no chooser can
 * be used. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * after such a direct write.
 */
package com.mivorio.dev658525.app790170;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The static flags below are shared by every instance and read by the static nested holder;
 * per-screen state such as pendingItemId and wallpaperPending belongs to the instance.
 */
public class Gallery148439 extends MivorioActivity implements ItemClickListener {



    /**
     * -1 means not yet read; onCreate fetches it from AppConfig only while it still holds -1.
     */
    int appId = -1;

    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates both the wallpaper menu entry and the whole of
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureUtils.isRestricted();


    private Uri exportPhoto(int index, boolean isWallpaper) {
        String filename = getPhotoPath(index);
        if (filename != "") {
            Uri assetUri = Uri.parse(filename);
            if (assetUri != null) {
                Uri exportedPhoto = null;

                File destFile = null;

                String fileName = assetUri.getLastPathSegment();
                String baseName = fileName;
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // With isWallpaper set, an asset "sunset.png" gives base "wallpaper" and extension
                // ".png", so the first export is wallpaper.png and later ones are wallpaper1.png,
                // wallpaper2.png and so on.
                if (isWallpaper) {
                    baseName = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File saveDir;
                // FROYO and later ask the platform for the public Pictures directory; older builds
                // assemble the same kind of path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gold Wallpaper");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gold Wallpaper");
                }

                // If creating the folder fails, opening the output file in copyStream throws an
                // IOException, which is handled in the catch below.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String saveDirPath = saveDir.getAbsolutePath();
                if (saveDirPath != null) {
                    saveDirPath = uniqueFileUri(saveDirPath,baseName,extension);
                }

                if (saveDirPath != null) {
                    exportedPhoto = Uri.parse(saveDirPath);
                    if (exportedPhoto != null) {
                        destFile = new File(exportedPhoto.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset raises an IOException here, and a failed copy leaves no
                        // file behind and tells the user.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(filename);
                        copyStream(assetDescriptor, destFile);

                        // The scan asks the media provider to index the new file. setAsWallpaper
                        // does not wait for it and inserts a MediaStore row itself when its query
                        // finds none.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedPhoto);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }


                return exportedPhoto;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dirPath, String baseName, String extension) {
        String uniquePath = baseName + extension;
        int suffixIndex = 0;

        File testFile = new File(dirPath, uniquePath);

        while(testFile.exists()) {
            suffixIndex++;
            uniquePath = baseName + suffixIndex + extension;
            testFile = new File(dirPath, uniquePath);
        }
        return "file://" + dirPath + File.separator + uniquePath;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks. Any IOException from reading, writing or
     * closing is logged and rethrown, so exportPhoto can delete the partial file and show its
     * message.
     */
    private static void copyStream(AssetFileDescriptor srcFile, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            for (int readBytes = 0; (readBytes = in.read(buffer)) != -1;) {
                out.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in!=null)in.close();
                if(out!=null)out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Registration in onCreate and unregistration in onDestroy must use this same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast fires for any change, including those made by other
            // apps. The toast appears only while wallpaperPending is set, and only the direct
            // WallpaperManager paths set it; the chooser path never does.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Holds the adapter position across the permission request, because onRequestPermissionsResult
     * receives no menu item to read it from.
     */
    private int pendingItemId;
    private boolean wallpaperPending = false;

    /**
     * Rereads the photo_files array on each call and prefixes the asset folder. The index comes
     * from thumbnail-grid positions, which index a different array (photo_index_files), so both
     * arrays must list the same photos in the same order, and the index must be in range.
     */
    private String getPhotoPath(int index) {

        String[] photoFiles = getResources().getStringArray(R.array.Gallery148439_photo_files);
        if (photoFiles[index] != "") return "Gallery148439/gallery_790170_658525_148439/" + photoFiles[index];
        return "";
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Gingerbread and later, or any device where WallpaperUtils allows a chooser, take the
            // export-and-chooser path. Older devices without a chooser write the asset straight to
            // WallpaperManager in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.canUseChooser()) {
                if (wallpaperEnabled) {
                    String filename = getPhotoPath(index);
                    if (filename != "") {
                        // wallpaperEnabled is always true inside this branch, so the export uses
                        // the "wallpaper" file naming.
                        Uri imageUri = exportPhoto(index, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        // find the MediaStore entry of the exported file, or add one
                        Uri curUri = null;

                        {
                            // Matches the row whose DATA column equals the exported file's
                            // absolute path and takes the _ID of the first match.
                            Cursor cursor = getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{imagePath}, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                curUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                curUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (cursor != null) cursor.close();
                        }

                        // When no MediaStore Uri could be found or made, the method ends here
                        // silently, with no toast.
                        if (curUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(curUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags pass access to the content Uri on to whichever app
                            // the user picks.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // No app can handle the chooser here. The helper's fallback is
                                // used when it exists; otherwise the asset is written directly.
                                if (WallpaperUtils.isFallbackAvailable()) {
                                    WallpaperUtils.launchFallback(this);
                                } else {
                                    try {
                                        if (filename != "") {
                                            try {
                                                // Set before writing so the receiver sees it when
                                                // the change broadcast arrives, and cleared on
                                                // failure so a later unrelated change shows no
                                                // success toast.
                                                wallpaperPending = true;

                                                // The direct write streams the original asset, not
                                                // the exported copy.
                                                InputStream stream = getResources().getAssets().open(filename);

                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                try {
                                                    wpm.setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Same direct write as the fallback above, used on devices that cannot show a
                // chooser.
                String wallpaperImage = getPhotoPath(index);
                if (wallpaperImage != "") {
                    try {
                        wallpaperPending = true;

                        InputStream stream = getResources().getAssets().open(wallpaperImage);

                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


//-------------------------------------
// Gallery Methods
//-------------------------------------


    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Static, so it can reach only the static flags; it sends taps to the listener as adapter
         * positions and builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener
                ,View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize,ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled;
                // otherwise a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);

                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Every thumbnail is forced to a square of thumbnailSize pixels, as computed
                    // in onCreate.
                    LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View itemView) {
                if (this.clickListener != null) {
                    // Can be RecyclerView.NO_POSITION while the list is changing, and it is passed
                    // on unchanged.
                    int index = getAdapterPosition();
                    this.clickListener.onPhotoClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Each item's id is the adapter position and its group picks the action (1 for
                // wallpaper, 3 for share). onContextItemSelected switches on the group and uses
                // the id as the photo index.
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }

        }


        /**
         * Thumbnail file names, one per grid cell; getItemCount is this array's length.
         */
        String[] photoFiles;


        private final LayoutInflater inflater;
        Resources resources;

        private ItemClickListener listener;

        int fileArrayId = R.array.Gallery148439_photo_index_files;

        private ImageLoader imageLoader = null;
        private int thumbSize;

        //  constructor
        public PhotoAdapter(final Context context,int thumbnailSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            // The loader comes from a getInstance call rather than being built per adapter.
            imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            thumbSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but with the name from the
                // thumbnail array.
                String assetPath = "Gallery148439/gallery_790170_658525_148439/" + photoFiles[position];

                ImageLoadTask imageTask = new ImageLoadTask(thumbnailHolder.thumbnail,assetPath);

                // The tag holds the path while a load is outstanding. It is cleared only when the
                // loader returns a bitmap right away; otherwise drawing is left to imageTask.
                thumbnailHolder.thumbnail.setTag(assetPath);

                BitmapDrawable bitmap = imageLoader.loadBitmap(assetPath, imageTask);
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View gridLayoutItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(gridLayoutItemView, thumbSize, listener);
        }

    }


    private static MivorioActivity.AdHelper adHelper;

    static {
        // Built once when the class loads and shared by every instance; isAdShown asks it each
        // time.
        adHelper = new MivorioActivity.AdHelper();
    }


    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Fixed at 1, so onCreate always builds a grid with the spacing decoration.
     */
    private int layoutType = 1;

    PhotoAdapter adapter;


    /**
     * Both are 0 until onCreate computes them from the display size.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;


    @Override
    public final void onPhotoClick(int index) {


        // The detail class is looked up by name when tapped. If it is not found, the tap does
        // nothing.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.mivorio.dev658525.app790170.Gallery148439_Content");
        } catch (ClassNotFoundException cnf) { }
        if (clazz != null) {
            Intent showContent = new Intent(this, clazz);
            // The tapped position goes as "index_position"; CLEAR_TOP reuses an existing detail
            // screen in the back stack instead of stacking another one.
            showContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showContent.putExtra("index_position", index);

            ActivityLauncher.launch(this, showContent);
        }
    }

    private int selectedIndex = -1;

    /**
     * Loads the ads into the content ad layout.
     */
    @Override
    public final void loadAds() {
        super.loadAds();
        // Runs the base loading first, then fills the contentAdLayout container that onCreate also
        // loads.
        AdManager.loadAds(this,(LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final boolean usesToolbar () { return false; }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getIndexTitle() { return "Photo Index"; }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery148439_activity_title);
    }

    /**
     * Delegates to the shared helper with the tag "none" each time it is asked.
     */
    @Override
    protected final boolean isAdShown() { return adHelper.shouldShowAds(this,"none"); }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is about to become visible.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity has become visible (it is now "resumed").
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Another activity is taking focus (this activity is about to be "paused").
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity is no longer visible (it is now "stopped")

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the layout is built, so the receiver is in place for any wallpaper
        // write started from this screen.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Only the first creation reads the id; an instance that already holds one keeps it.
        if (appId == -1) appId = AppConfig.getAppId(this);

        initActivity();

        // code for render RecyclerView
        //---------------------------------------------------------------
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // calculate thumbnail size in px
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // calculate span count
            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. For a 1080×1920
            // screen: size = min(360, 640) = 360, span = 3, and 3 < 3.0 is false, so thumbnails
            // are 360 px. For 1920×1080: size = 360, span = 5, and 5 < 5.33, so span becomes 6 and
            // thumbnails are 1920/6 = 320 px.
            spanCount = (spanCount < ((double) display.getWidth() / (double)thumbnailSize) ) ? spanCount+1 : spanCount;
            // now use display size to calculate actual thumbnail size in px
            thumbnailSize = display.getWidth() / spanCount;

            // layoutType 0 gives a single-column list, 1 a grid with spanCount columns
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);

                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }


        //---------------------------------------------------------------
        // end of RecyclerView code

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Ads are loaded here as well as in the loadAds override, so both calls target the same
        // layout.
        AdManager.loadAds(this,adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The id is the adapter position that onCreateContextMenu stored.
        int itemId = item.getItemId();
        // NO_POSITION cannot be a valid adapter position, so such items fall through to the
        // superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            int groupId = item.getGroupId();
            switch(groupId) {
                // The share path sends the asset through the FileAssetProvider content Uri. The
                // type is always image/jpeg, whatever the file's extension.
                case 3: if (shareEnabled) {
                    Intent sendImage = null;
                        if (shareEnabled) {
                            sendImage = new Intent(Intent.ACTION_SEND);
                            sendImage.setType("image/jpeg");

                            String filename = getPhotoPath(itemId);
                            if (filename != "") {
                                Uri assetUri = Uri.parse("content://com.mivorio.dev658525.app790170.provider.FileAssetProvider/" + filename);
                                sendImage.putExtra(Intent.EXTRA_STREAM, assetUri);

                                // The send intent is wrapped in a titled chooser; if the path is
                                // empty, nothing starts and the item still counts as handled
                                // below.
                                sendImage = Intent.createChooser(sendImage, getString(R.string.share_using));
                            } else {
                                sendImage = null;
                            }
                        }

                        if (sendImage != null) {
                            startActivity(sendImage);
                            return true;
                        }
                    }
                    break;

                case 1: if (wallpaperEnabled) {
                    // Code 2 is what onRequestPermissionsResult matches to resume the wallpaper
                    // flow.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;

                    // If the permission is already held, the wallpaper is set at once; otherwise
                    // it is set later from onRequestPermissionsResult, but only if the user grants
                    // it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // The system reports that a rationale should be shown, so a dialog
                        // explains the need first. Only OK requests the permission; Cancel leaves
                        // pendingItemId set but does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String fileSaveRequestText =  getString(R.string.file_save_permission_request);

                            // explain why the image has to be saved before asking again
                            DialogInterface.OnClickListener listener  = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int choice) {
                                    switch(choice) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // user agreed to allow save to file system
                                            ActivityCompat.requestPermissions(Gallery148439.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            break;
                                    }
                                    return;
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(fileSaveRequestText)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                            return true;

                        } else {
                            // no explanation needed, ask for the permission directly
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);

                            return true;
                        }
                    } else {
                        setAsWallpaper(pendingItemId);
                    }
                    return true;
                }
                    break;

                // No menu item is created in group 2, but such an item is still reported as
                // handled.
                case 2:
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1, 2 and 3 end here as consumed, even when their action was disabled or no
            // intent could be built.
            return true;
        }
        return super.onContextItemSelected(item);
    }



    // request code used when asking for the storage permission
    int permissionRequestCode;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only one permission is requested, so the first grant result decides; an empty array
        // means the request was cancelled and nothing happens.
        switch(requestCode) {
            case 2: {
                // If the request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission to write to file system has been granted.  Save assets file to file system.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }

            // Results for any other request code go to the base class.
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
