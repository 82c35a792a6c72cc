/*
 * Configures Glide when it starts up. It sets a disk cache of diskCacheSize bytes in the external
 * cache directory under "cache", and a memory cache and bitmap pool each sized to one thirtieth of
 * the heap limit. Manifest parsing is turned off, so Glide modules declared in the manifest are
 * not loaded.
 */
package com.sysalor.drawshow.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class GlideConfig extends AppGlideModule {
    int diskCacheSize = 200 * 1024 * 1024;//磁盘缓存大小    200M
    /**
     * Example: with a 256 MB heap limit, 268435456 / 30 gives 8947848 bytes, about 8.5 MB, used
     * once for the memory cache and once for the bitmap pool.
     */
    int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory()) / 30;

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        super.registerComponents(context, builder, registry);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", diskCacheSize));  //设置磁盘大小
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));  //设置内存
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
