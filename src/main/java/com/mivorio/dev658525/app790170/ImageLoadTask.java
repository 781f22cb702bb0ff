package com.mivorio.dev658525.app790170;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo from the assets off the main thread, sized for its view, and caches it. The
 * photo is set on the view only while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageLoader loader;
    private final int targetWidth;
    private final int targetHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        // Held weakly so that a view that is gone can be collected while the decode runs.
        this.viewRef = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
        // Resources and loader are taken here on the main thread, so the background work never
        // touches the view.
        this.resources = view.getResources();
        this.loader = ImageLoader.getInstance(view.getContext());
        // A fixed layout size is the target; otherwise the screen's size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the screen size, as
        // zero does.
        targetWidth = params != null && params.width > 0 ? params.width : metrics.widthPixels;
        targetHeight = params != null && params.height > 0 ? params.height : metrics.heightPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the bounds. The asset is opened once for each pass.
            decode(options);

            // The largest power of two that keeps both sides at least the target size.
            options.inSampleSize = 1;
            // For 4000x3000 and a 900x700 target: 2 gives 2000x1500 and 4 gives 1000x750, both
            // large enough, while 8 gives 500x375, so 4 is kept. If the bounds failed to decode,
            // outWidth is -1 and the size stays 1.
            while (options.outWidth / (options.inSampleSize * 2) >= targetWidth
                    && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A failed decode is neither cached nor shown.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Put from the background thread. LruCache synchronizes its own access.
            loader.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed on every path, including a decode that throws.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A view that was rebound to another asset, or already filled from the cache, no longer
        // carries this path as its tag, so a late result is dropped.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A null tag marks the view as filled.
            view.setTag(null);
        }
    }
}
