/*
 * An LruCache of bitmaps that weighs each entry in kilobytes, so the maxSizeKb limit passed to the
 * constructor and the entry sizes use the same unit.
 */
package com.samsung.android.sm.opt.storage.media;

import android.graphics.Bitmap;
import android.util.LruCache;

class SizeLimitedLruCache extends LruCache<String, Bitmap> {

    final BitmapMemoryCache outerCache;

    SizeLimitedLruCache(BitmapMemoryCache outerCache, int maxSizeKb) {
        super(maxSizeKb);
        this.outerCache = outerCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeInKb(key, value);
    }

    /**
     * Rounds down to whole kilobytes with a minimum of 1, so no bitmap counts as free: 3000 bytes
     * gives 2 and 500 bytes gives 1.
     */
    protected int sizeInKb(String k, Bitmap b) {
        int byteCount = BitmapMemoryCache.getSizeInBytes(b);
        int kSize = byteCount / 1024;
        if (kSize == 0) {
            kSize = 1;
        }
        return kSize;
    }

}
