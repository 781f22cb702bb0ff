/*
 * Shows the photos listed in three parallel string-array resources (file names, titles, captions)
 * as full-screen pages in a ViewPager, each page a PhotoViewerFragment that loads its image from
 * the app's assets. One captionsShown flag is saved across recreation and pushed into live pages
 * whenever the user toggles it or swipes. Set-as-wallpaper first secures storage-write permission,
 * then copies the current asset to public Pictures storage, finds or creates its media-store row
 * and offers an ATTACH_DATA chooser, with direct WallpaperManager calls as fallback. Sharing hands
 * out a content URI for the asset, and a broadcast receiver confirms direct wallpaper changes with
 * a toast.
 */
package com.mivorio.dev658525.app790170;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in the Gallery148439 resource arrays, with caption
 * toggling, sharing and set-as-wallpaper actions; it also listens to page changes through the
 * ViewPager.OnPageChangeListener callbacks.
 */
public class Gallery148439_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one helper serves every instance of this screen; isAdShown asks it whether ads
     * should appear.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int startIndex = -1;
	/**
	 * When true, onCreate jumps to the page named by the launching intent's index_position extra.
	 */
	private boolean scrollToStartIndex = true;
	/**
	 * Computed once per instance from FeatureUtils.isRestricted(); it gates both wallpaper menu
	 * entries and every path through setAsWallpaper.
	 */
	private boolean wallpaperAllowed = !FeatureUtils.isRestricted();
	private boolean shareAllowed = true;
	/**
	 * When false, onCreateOptionsMenu removes the captions toggle; it also seeds captionsShown on
	 * a fresh start.
	 */
	private boolean captionsEnabledByDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream call and cleared on failure, so the
     * receiver toasts for changes this screen started and stays quiet for wallpaper changes made
     * elsewhere.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Caption visibility shared by all pages; toggled from the options menu and persisted under
     * the CaptionState key.
     */
    private boolean captionsShown = captionsEnabledByDefault;
    /**
     * Null until onCreate obtains it; each new page fragment receives it from getItem.
     */
    private ImageLoader imageLoader = null;
    /**
     * Request code used by the rationale dialog's OK button; checkPermissionAndSetWallpaper sets
     * it to 2, the value onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Consuming the flag here means one successful set yields one toast.
            if (wallpaperChangePending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

	/**
	 * Builds page fragments on demand and remembers the live fragment per position so a caption
	 * toggle can reach pages that are already built.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
	    /**
	     * Weak references don't keep destroyed pages alive; entries are cleared rather than
	     * removed, so a lookup may find no entry or an empty reference.
	     */
	    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

	    public PhotoPagerAdapter(FragmentManager parent)
        {
			super(parent);
		}

		@Override
		public final Fragment getItem(int position)
		{
			// Stays null when resources or any of the three arrays are unavailable.
			Fragment f = null;

			Resources res = getResources();
			if (res != null)
			{
				// The arrays are read in parallel by position, so titles and captions need at
				// least as many entries as files; getCount counts only files.
				String[] files = res.getStringArray(R.array.Gallery148439_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery148439_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery148439_photo_captions);

				if (files != null && titles != null && captions != null)
				{
				    String photoPath = "Gallery148439/gallery_790170_658525_148439/" + files[position];
					// Pages built after a toggle receive the current captionsShown, so they
					// already match pages updated in place.
					f = PhotoViewerFragment.newInstance(photoPath, titles[position], captions[position], captionsShown, imageLoader);
				}
			}

			return f;
		}

		@Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment already attached at this position when there is
            // one, which lets updatePhotoFragment use this as a lookup without building a second
            // page.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null)
                {
                    // Empties the old reference before the entry is replaced with the current
                    // fragment.
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The entry stays but now yields null, so the caption loop in onOptionsItemSelected
            // skips this position.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }

		@Override
		public final int getCount()
        {
            // The array is reloaded on each call; the page count is the number of photo file
            // names.
            return getResources().getStringArray(R.array.Gallery148439_photo_files).length;
		}
	}

    /**
     * Streams the asset into outputFile in 8192-byte chunks until read returns -1, then closes
     * both streams; any IOException is printed and rethrown so exportPhoto can react.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException
    {
        byte buf[] = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int count = 0;
            do
            {
                count = in.read(buf);
                if (count == -1)
                {
                    break;
                }
                out.write(buf, 0, count);
            }
            while (true);
        }
        catch (IOException ioex)
        {
            ioex.printStackTrace();
            throw ioex;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String targetDirPath, String fileNameBase, String fileExt)
    {
        String fileName = fileNameBase + fileExt;
        File targetFile = new File(targetDirPath, fileName);

        int fileCount = 0;
        while (targetFile.exists())
        {
            fileCount++;
            fileName = fileNameBase + fileCount + fileExt;
            targetFile = new File(targetDirPath, fileName);
        }

        return "file://" + targetDirPath + File.separator + fileName;
    }
	
	private Uri exportPhoto (int position, boolean isWallpaper)
	{
	    Uri photoUri = null;
	    String photoPath = getPhotoPath(position);

        if (photoPath != "")
        {
            Uri path = Uri.parse(photoPath);

            if (path != null)
            {
                File targetFolder;
                String photoFileName = path.getLastPathSegment();
                // The extension keeps its dot, e.g. ".png" for "sunset.png"; the file name must
                // contain a dot, or substring receives -1 and throws.
                String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                String photoNameBase = photoFileName;

                if (isWallpaper)
                {
                    // Wallpaper exports share the base name "wallpaper", so repeated exports
                    // become wallpaper.jpg, wallpaper1.jpg and so on via uniqueFileUri.
                    photoNameBase = "wallpaper";

                    if (photoFileName == null || "".equals(photoFileName))
                    {
                        photoFileExt = ".jpg";
                    }
                    else
                    {
                        photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                    }
                }
                else
                {
                    if (photoFileName == null || "".equals(photoFileName))
                    {
                        photoNameBase = "image";
                        photoFileExt = ".jpg";
                    }
                }

                // getExternalStoragePublicDirectory exists from API 8; older releases build the
                // same Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES), File.separator + "Gold Wallpaper");
                }
                else
                {
                    targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
                                Environment.DIRECTORY_PICTURES + File.separator + "Gold Wallpaper");
                }

                // The mkdirs result isn't checked; if the folder can't be made, opening the output
                // stream throws and the IOException branch below handles it.
                if (!targetFolder.exists())
                {
                    targetFolder.mkdirs();
                }

                String externalStoragePath = targetFolder.getAbsolutePath();

                String photoFilePath = uniqueFileUri(externalStoragePath, photoNameBase, photoFileExt);

                if (photoFilePath != null)
                {
                    photoUri = Uri.parse(photoFilePath);
                }

                File photoFile = null;
                if (photoUri != null)
                {
                    photoFile = new File(photoUri.getPath());
                }

                if (photoFile != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // compressed assets throw IOException here, and a failed copy leaves no
                        // file behind and tells the user.
                        AssetFileDescriptor photoFd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(photoFd, photoFile);

                        // The media scanner indexes the new file so it appears in galleries and in
                        // the media store that setAsWallpaper queries.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException ioex)
                    {
                        ioex.printStackTrace();
                        // Removes any partly written file; photoUri is still returned, so callers
                        // check that the file exists.
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return photoUri;
	}

	/**
	 * Applies caption visibility to one page; out-of-range positions, such as position + 1 on the
	 * last page, are ignored.
	 */
	private void updatePhotoFragment(int position, boolean showCaption, boolean animate)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null)
            {
                fragment.setCaptionsShown(showCaption, animate);
            }
        }
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected final String getIndexTitle()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery148439_activity_title);
    }

	/**
	 * Wraps an ACTION_SEND for the photo in a chooser; returns null when sharing is off or the
	 * position has no photo.
	 */
	private Intent createShareIntent (int position)
	{
		Intent sendPhotoIntent = null;

        if (shareAllowed)
		{
	        String photoPath = getPhotoPath(position);
			if (photoPath != "")
			{
				sendPhotoIntent = new Intent(Intent.ACTION_SEND);
				sendPhotoIntent.setType("image/jpeg");
				// Points receivers at the asset path under the app's FileAssetProvider content
				// authority rather than at a file on storage.
				Uri photoUri = Uri.parse("content://com.mivorio.dev658525.app790170.provider.FileAssetProvider/" + photoPath);
				sendPhotoIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			}
		}

		Intent shareIntent = null;
		if (sendPhotoIntent != null)
		{
			shareIntent = Intent.createChooser(sendPhotoIntent, getString(R.string.share_using));
		}

		return shareIntent;
	}

	/**
	 * Maps a page position to its asset path, or to the empty string when the position is out of
	 * range or the file name is empty; callers test for that empty string before using the result.
	 */
	private String getPhotoPath (int position)
    {
        String photoPath = "";

        String[] files = getResources().getStringArray(R.array.Gallery148439_photo_files);
        if (position >= 0 && position < files.length)
        {
            if (files[position] != "")
            {
                photoPath = "Gallery148439/gallery_790170_658525_148439/" + files[position];
            }
        }

        return photoPath;
    }

    /**
     * On API 9 and up, or when WallpaperUtils allows a chooser, exports the photo, finds or
     * inserts its media-store row and offers an ATTACH_DATA chooser; if no app handles it, uses
     * WallpaperUtils' fallback or sets the asset directly. Other devices set the asset directly
     * through WallpaperManager.
     */
    private void setAsWallpaper (int position)
	{
        if (wallpaperAllowed)
        {
            String photoPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.canUseChooser())
            {
                if (wallpaperAllowed)
                {
                    Uri photoUri = null;
                    photoPath = getPhotoPath(position);

                    if (photoPath != "")
                    {
                        Uri imageUri = null;
                        // wallpaperAllowed is true at this point, so the export takes the
                        // "wallpaper" base name.
                        photoUri = exportPhoto(position, wallpaperAllowed);

                        File photoFile = new File(photoUri.getPath());
                        String absoluteImagePath = photoFile.getAbsolutePath();

                        String[] projection = {MediaStore.Images.Media._ID};
                        // Looks for a media-store row whose DATA column equals the exported file's
                        // absolute path, which the scanner broadcast in exportPhoto may already
                        // have created.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[]{absoluteImagePath}, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (photoFile.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteImagePath);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (imageUri != null)
                        {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read and write the media-store entry it is
                            // handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (android.content.ActivityNotFoundException ex)
                            {
                                // Reached only when no installed app accepts ATTACH_DATA.
                                if (WallpaperUtils.isFallbackAvailable())
                                {
                                    WallpaperUtils.launchFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (photoPath != "")
                                        {
                                            // Raised before setStream so the WALLPAPER_CHANGED
                                            // broadcast that follows a successful set produces the
                                            // success toast.
                                            wallpaperChangePending = true;
                                            InputStream photoStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try
                                            {
                                                wm.setStream(photoStream);
                                            }
                                            finally
                                            {
                                                // The asset stream is closed in finally whether or
                                                // not setStream succeeds.
                                                photoStream.close();
                                            }
                                        }
                                    }
                                    catch (IOException ex2)
                                    {
                                        // Reset so a later unrelated wallpaper change doesn't show
                                        // the success toast.
                                        wallpaperChangePending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    catch (NullPointerException e) {}
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                if (wallpaperAllowed)
                {
                    photoPath = getPhotoPath(position);

                    if (photoPath != "")
                    {
                        try
                        {
                            wallpaperChangePending = true;
                            InputStream photoStream = getResources().getAssets().open(photoPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            try
                            {
                                wm.setStream(photoStream);
                            }
                            finally
                            {
                                photoStream.close();
                            }
                        }
                        catch (IOException ex)
                        {
                            wallpaperChangePending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
	}

	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

	@Override
    public final void onPageScrollStateChanged(int state)
    {
    }

	@Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe both the page being left and the next one are visible, so both get the
        // current caption state without animation.
        updatePhotoFragment(position, captionsShown, false);
        updatePhotoFragment(position + 1, captionsShown, false);
    }

	@Override
    public final void onPageSelected(int position)
	{
		updatePhotoFragment(position, captionsShown, false);
	}

    @Override
    protected final int getThemeStyle()
    {
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme id passes
        // through unchanged.
        int themeId = super.getThemeStyle();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }

    @Override
    protected final boolean usesToolbar()
    {
        return true;
    }

    @Override
    protected final void setupLayout()
    {
        setContentView(R.layout.photo_main);
    }

	/**
	 * Sets the wallpaper at once when storage-write permission is granted; otherwise requests it,
	 * directly or after a rationale dialog, and onRequestPermissionsResult carries on with request
	 * code 2 once the user grants it.
	 */
	private void checkPermissionAndSetWallpaper()
    {
        boolean permissionGranted = false;

        permissionRequestCode = 2;
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only OK requests the permission; Cancel just closes the dialog and
                        // nothing else happens.
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery148439_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
                dialog.show();

                permissionGranted = false;
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                permissionGranted = false;
            }
        }
        else
        {
            permissionGranted = true;
        }

        if (permissionGranted)
        {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

	/**
	 * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group 2
	 * is consumed without action and other groups go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item)
	{
		int index = pager.getCurrentItem();
		if (index != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperAllowed)
                    {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 3:
                    if (shareAllowed)
                    {
                        Intent sendPhotoIntent = createShareIntent(index);
                        if (sendPhotoIntent != null)
                        {
                            startActivity(sendPhotoIntent);
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }
        return true;
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        initActivity();

        if (savedInstanceState != null)
        {
            // Falls back to true when the bundle lacks the key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsShown = captionsEnabledByDefault;
        }

        imageLoader = ImageLoader.getInstance(this);

        // Registered before any page exists and unregistered in onDestroy, so confirmations arrive
        // for the whole life of the screen.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels for the display density: 32 px at density
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// Page-change callbacks keep captions in sync while swiping.
		pager.setOnPageChangeListener(this);

		if (scrollToStartIndex)
		{
			Intent openIntent = getIntent();
			int startIndex = -1;
			Bundle extras = openIntent.getExtras();
			if (extras != null)
			{
				// A missing extra gives -1, which leaves the pager on its first page.
				startIndex = extras.getInt("index_position", -1);
			}

			if (startIndex != -1)
			{
				// false jumps straight to the page without a scroll animation.
				pager.setCurrentItem(startIndex, false);
			}
		}

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }
	
	@Override
	protected final boolean isAdShown()
    {
        return adHelper.shouldShowAds(this, "none");
    }
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed)
        {
            // Group id 1 is what onContextItemSelected treats as set-as-wallpaper.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

		if (shareAllowed)
		{
			// Group id 3 is what onContextItemSelected treats as share.
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsEnabledByDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

		if (shareAllowed)
		{
			// Added in code rather than from the menu resource, and always shown on the action bar
			// with a share icon.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final void loadAds()
    {
		super.loadAds();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

	@Override
    public void onDestroy()
    {
		super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
		    case R.id.captions:
			    // Flips the shared flag, animates the visible page, then updates every other
			    // still-alive page without animation so neighbouring pages already match when
			    // swiped in.
			    captionsShown = !captionsShown;

			    int index = pager.getCurrentItem();
                updatePhotoFragment(index, captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    // Positions with no entry or a cleared reference are skipped; getItem gives
                    // them the new state when it rebuilds them.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                    {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (i != index && fragment != null)
                    {
                        fragment.setCaptionsShown(captionsShown, false);
                    }
                }
			    return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
    {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array means the request was cancelled; only an explicit grant
                // continues, using the page shown at that moment.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Mirrors onCreate's restore, so the flag is current before the superclass restores
            // view state.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
    {
		super.onResume();
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Stored under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
	}
	
	@Override
	protected void onStart()
    {
		super.onStart();
	}
	
	@Override
	protected void onStop()
    {
		super.onStop();
	}
}
