package com.samsung.android.sm.opt.storage.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps keyed by string, so that loaded images can be reused
 * rather than decoded again every time they are displayed.
 * @see SizeLimitedLruCache
 */
public class BitmapMemoryCache {

    private static BitmapMemoryCache instance = null;
    private final Object lock = new Object();
    private LruCache<String, Bitmap> cache;

    public BitmapMemoryCache(CacheConfig config) {
        initCache(config);
    }

    /**
     * Get the singleton instance, creating it on first use.
     *
     * @return BitmapMemoryCache instance
     */

    public static synchronized BitmapMemoryCache getInstance(CacheConfig cacheConfig) {
        // The config is only used on the first call. Later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new BitmapMemoryCache(cacheConfig);
        }
        return instance;
    }


    private void initCache(CacheConfig config) {
        synchronized (lock) {
            // When disabled, cache stays null, so put and clear do nothing and get returns null.
            if (config.enabled) {
                // The limit is in kilobytes because SizeLimitedLruCache measures entries in KB.
                cache = new SizeLimitedLruCache(this,  config.maxSizeKb);
            }
        }
    }


    /**
     * Put a new Bitmap into the cache
     *
     * @param key: String key of this bitmap
     * @param bmp: Bitmap to cache.
     */
    public void put(String key, Bitmap bmp) {
        if (key != null && bmp != null && cache != null) {
            // An existing entry is kept. A second put with the same key does not replace it.
            if (cache.get(key) == null) {
                cache.put(key, bmp);
            }
        }
    }

    /**
     * get the Bitmap from cache
     *
     * @param key : String key of the bitmap
     */
    public Bitmap get(String key) {
        if (cache != null) {
            Bitmap bmp = cache.get(key);
            if (bmp != null) {
                return bmp;
            }
        }
        return null;
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }


    public static int getSizeInBytes(Bitmap b) {
        return b.getByteCount();
    }

    public static class CacheConfig {

        /**
         * Default is 10 × 1024 = 10,240 KB.
         */
        public int maxSizeKb = 10 * 1024;
        public boolean enabled = true;


        public CacheConfig(Context context) {
        }


        public void setMemCacheSizePercent(float percent) {
            // Accepts 0.05 to 0.8 inclusive.
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.05 and 0.8 (inclusive)");
            }
            // Example: 0.25 of a 256 MiB heap gives 268,435,456 × 0.25 / 1024 = 65,536 KB. This
            // only matters if set before the first getInstance call.
            maxSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

    }
}
