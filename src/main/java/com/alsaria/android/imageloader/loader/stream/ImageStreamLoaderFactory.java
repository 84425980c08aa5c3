package com.alsaria.android.imageloader.loader.stream;

import com.alsaria.android.imageloader.okHttpModuleLoader.OkHttpUrlLoader;

/**
 * Loads image streams for GlideUrl models through the shared OkHttp client.
 */
public class ImageStreamLoaderFactory extends OkHttpUrlLoader.OkHttpUrlLoaderFactory {
}
