/*
 * Glide module that sets the disk cache, memory cache, bitmap pool and decode format when Glide
 * builds its instance; it registers no extra components.
 */
package com.ralnolio.jyh.newall.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    /**
     * This is one eighth of the heap limit, e.g. a 256 MB limit gives 32 MB. The long limit is
     * cast to int before dividing.
     */
    private int memoryCacheSize = (((int) Runtime.getRuntime().maxMemory()) / 8);

    @Override
    public void registerComponents(Context context, Glide registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 104857600));
        // 104857600 bytes is 100 × 1024 × 1024, i.e. 100 MB, kept in a directory named cache.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", 104857600));
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        // The memory cache and the bitmap pool each get the heap-based memoryCacheSize in bytes.
        builder.setMemoryCache(new LruResourceCache(this.memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(this.memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
