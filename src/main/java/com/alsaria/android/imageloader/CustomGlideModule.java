/*
 * Sets up Glide for the app when the module is loaded. The memory cache and bitmap pool are made
 * 1.2 times the sizes Glide computes for the device. Images decode as ARGB_8888 by default. A 100
 * MB disk cache named "images" goes on external storage when it is mounted, or on internal storage
 * if not. Network loads of GlideUrl to InputStream are routed through ImageStreamLoaderFactory.
 */
package com.alsaria.android.imageloader;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.alsaria.android.imageloader.loader.stream.ImageStreamLoaderFactory;

import java.io.InputStream;

/**
 * 自定义App的glide配置，glide4 (registered by manifest meta-data)
 */
@Keep
public class CustomGlideModule implements GlideModule {

    /**
     * 磁盘缓存大小100m(100 * 1024 * 1024)
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * 磁盘缓存路径
     */
    private static final String DISK_CACHE_PATH = "images";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // config memorySize
        double coverageRatio = 1.2;
        // Scale Glide's own device-based sizes instead of fixed byte counts, so the budget still
        // tracks the device's memory class.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The cast truncates: a default of 20,000,001 bytes times 1.2 gives 24,000,001.2, stored
        // as 24,000,001.
        int customMemoryCacheSize = (int) (coverageRatio * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (coverageRatio * defaultBitmapPoolSize);
        LruResourceCache memoryCacheSizeBytes =
                new LruResourceCache(customMemoryCacheSize);
        LruBitmapPool bitmapPoolSizeBytes = new LruBitmapPool(customBitmapPoolSize);
        builder.setMemoryCache(memoryCacheSizeBytes).setBitmapPool(bitmapPoolSizeBytes);

        // 图片清晰度
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        //设置外部存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The state is checked only once, at setup, so the cache location does not follow
            // later mounts or unmounts. DISK_CACHE_SIZE is 104,857,600 bytes.
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, DISK_CACHE_PATH, DISK_CACHE_SIZE));
        } else {//设置内部存储
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_PATH, DISK_CACHE_SIZE));
        }
        // Glide stores its request on views under this id instead of the plain view tag, which
        // leaves setTag free for the app.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void registerComponents(final Context context, Glide glide, Registry registry){
      // replace drops every loader already registered for GlideUrl to InputStream, so all URL
      // stream loads use this factory's loader.
      registry.replace(GlideUrl.class, InputStream.class,
                new ImageStreamLoaderFactory());
    }
}
