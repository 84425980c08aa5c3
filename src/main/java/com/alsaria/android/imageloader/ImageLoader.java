/*
 * Loads images into ImageViews through Glide, always decoding them as full-size bitmaps.
 * resolveUrl first turns relative paths into absolute URLs. loadWithOptions then builds the
 * request with one of three cache modes and an optional default image, and attaches a listener.
 * The listener reports to a LoadCallback and can hand the bitmap to a BitmapTransformer in place
 * of the normal display. A custom view target writes each load stage straight into the ImageView.
 * pause and resume act on the application-context request manager, and clearMemory clears Glide's
 * memory cache only when called on the main thread.
 */
package com.alsaria.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    /**
     * Overwritten on every loadWithOptions call with the calling view's application context, so
     * requests are not tied to an Activity lifecycle.
     */
    private static Context appContext;

    public static ImageLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holds the single ImageLoader, created on the first getInstance call and reused after that.
     */
    private static class InstanceHolder {
        private static ImageLoader instance;

        static ImageLoader getInstance() {
            if (instance == null) instance = new ImageLoader();
            return instance;
        }
    }

    /**
     * Null, empty and absolute http, https or file URLs are returned unchanged. Anything else,
     * such as "icons/a.png", gets the fixed image-server base prepended.
     */
    public static String resolveUrl(String url) {
        // 相对路径补全为图片服务器地址
        String resolved;
        if (TextUtils.isEmpty(url)) {
            resolved = url;
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            resolved = url;
        } else {
            resolved = "https://pics.imagecdn.example/pics/" + url;
        }
        return resolved;
    }

    public static void load(String url, ImageView iv, Integer resId) {
        load(url, iv, null, resId);
    }

    /**
     * Strategy 2 caches the original downloaded data on disk; no callback is attached.
     */
    public static void load(String url, ImageView iv, BitmapTransformer transformer, Integer resId) {
        // 默认使用缓存策略2
        loadWithOptions(url, iv, transformer, resId, 2, null);
    }

    /**
     * @param url           图片url
     * @param iv            展示图片的ImageView
     * @param transformer   对获取到的图片进行处理的方法
     * @param resId         显示的默认图
     * @param cacheStrategy 缓存策略，取值0、1、2
     * @param callback      加载结果回调
     */
    public static void loadWithOptions(String url, ImageView iv, BitmapTransformer transformer, Integer resId, int cacheStrategy, LoadCallback callback) {
        url = resolveUrl(url);
        appContext = iv.getContext().getApplicationContext();
        // SIZE_ORIGINAL decodes at the image's own size rather than the view's measured size.
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url).override(Target.SIZE_ORIGINAL);
        // 0 bypasses both memory and disk caches and prefers ARGB_8888; 1 keeps the memory cache
        // but not the disk cache; 2 stores source data on disk; any other value keeps Glide's
        // defaults.
        if (cacheStrategy == 0) {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888);
        } else if (cacheStrategy == 1) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (cacheStrategy == 2) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        // With a null resId no placeholder or error drawable is set, so the target callbacks below
        // receive null and clear the view.
        if (resId != null) {
            // 用同一个默认图设置两种占位图
            builder = builder.placeholder(resId.intValue()).error(resId.intValue());
        }
        builder.listener((RequestListener<Bitmap>) new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning true tells Glide the failure is handled, so the target's onLoadFailed
                // is skipped and the error image is not shown whenever a callback exists.
                if (callback != null) {
                    callback.onFailure();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // onSuccess runs before the transformer, and it runs whether or not a transformer
                // is given.
                if (callback != null) {
                    callback.onSuccess();
                }
                // Returning true stops Glide from calling the target's onResourceReady, so with a
                // transformer the view is only updated by whatever the transformer does.
                if (transformer != null) {
                    transformer.transform(resource, iv);
                    return true;
                } else {
                    return false;
                }
            }
        }).dontAnimate().into(new CustomViewTarget<ImageView, Bitmap>(iv) {
            // Target bound to iv: placeholder, error image, bitmap and cleared state are each
            // written straight into the view.
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                iv.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                iv.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                iv.setImageBitmap(resource);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Swaps the placeholder back in when the request is cleared, so the view stops
                // showing a bitmap Glide may reuse.
                iv.setImageDrawable(placeholder);
            }
        });

    }

    /**
     * Invoked from the request listener; supplying one also suppresses the error drawable on
     * failure.
     */
    public interface LoadCallback {
        void onFailure();
        void onSuccess();
    }

    /**
     * Resumes only if paused, on the same application-context manager that loadWithOptions uses.
     */
    public void resume(Context context) {
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        if (requestManager.isPaused()) {
            requestManager.resumeRequests();
        }
    }

    public void pause(Context context) {
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        if (!requestManager.isPaused()) {
            requestManager.pauseRequests();
        }
    }

    /**
     * 必须在UI Thread调用
     */
    public static void clearMemory(Context context) {
        // Off the main thread this silently does nothing; any exception is printed, not thrown.
        try{
            //判断是否在主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
