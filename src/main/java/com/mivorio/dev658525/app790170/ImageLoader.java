package com.mivorio.dev658525.app790170;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one loader of photos from its assets, with a memory cache keyed by asset path.
 */
public class ImageLoader {

    /**
     * One per process. The first caller's context is used only to read the memory class and is not
     * kept.
     */
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // An eighth of the app's memory class, in bytes.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // With a memory class of 64: 64 * 1024 * 1024 / 8 = 8388608 bytes of bitmaps.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sized in bytes to match the byte limit. By default each entry would count as
                // one.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Answers the cached photo of that asset, or starts the task that loads it and answers null.
     */
    public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            // On a hit the task is never executed. Two misses for one path before the first load
            // finishes both decode.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
