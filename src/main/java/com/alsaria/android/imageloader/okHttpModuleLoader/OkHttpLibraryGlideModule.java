/*
 * Library-level Glide module that replaces the GlideUrl-to-InputStream loaders with the
 * OkHttp-backed factory; @Keep stops code shrinking from removing or renaming the class.
 */
package com.alsaria.android.imageloader.okHttpModuleLoader;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

@Keep
public final class OkHttpLibraryGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //GlideUrl和InputStreams的对应关系
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }
}
