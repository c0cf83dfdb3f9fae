/*
 * Bounds the cache by total bitmap bytes rather than by entry count, so maxSize is a byte budget
 * and LruCache evicts least recently used bitmaps once it is exceeded.
 */
package com.samsung.android.sm.opt.storage;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * An LRU cache sized in bytes, where each entry weighs its bitmap's byte count.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(LargeFileLoader loader, int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String path, Bitmap bitmap) {
        return byteSize(path, bitmap);
    }

    protected int byteSize(String path, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
