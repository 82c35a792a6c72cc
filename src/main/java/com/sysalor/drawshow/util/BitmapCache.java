package com.sysalor.drawshow.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 *
 */
public class BitmapCache {

    private LruCache<String, Bitmap> bitmapCache;

    public BitmapCache() {
        // With this constructor sizeOf counts each bitmap's bytes, so this capacity is a
        // number of bytes.
        this(2 * 1024 * 1024);
        sizeInBytes = true;
    }

    private boolean sizeInBytes;

    public BitmapCache(int capacity) {
        bitmapCache = new LruCache<String, Bitmap>(capacity) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeInBytes ? value.getRowBytes() * value.getHeight() : 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // An evicted bitmap may still be shown, so only one replaced under its key is
                // recycled here; clearCache recycles the rest.
                if (oldValue != null && oldValue != newValue && !evicted) {
                    oldValue.recycle();
                }
            }
        };

    }

    /**
     * 清除所有缓存
     */
    public void clearCache() {
        for (Bitmap bitmap : bitmapCache.snapshot().values()) {
            bitmap.recycle();
        }
        bitmapCache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }
}
