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
        // LruCache counts each entry as 1 unless sizeOf is overridden, so this capacity is a
        // number of bitmaps.
        this(2 * 1024 * 1024);
    }

    public BitmapCache(int capacity) {
        bitmapCache = new LruCache<String, Bitmap>(capacity) {

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null) {
                    // Bitmap完后需要手动回收，因为内存不足或key相同时，会回收旧的Bitmap
                    oldValue.recycle();
                }
            }
        };

    }

    /**
     * 清除所有缓存
     */
    public void clearCache() {
        bitmapCache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }
}
