/*
 * Plugs OkHttp into Glide: the factory builds loaders that turn each GlideUrl into an
 * OkHttpStreamFetcher running on one Call.Factory. The no-argument factory constructor uses a
 * lazily created, process-wide OkHttpClient. That client is set up with the platform's default
 * trust managers. When external storage is mounted and not removable, it also gets a 50 MB HTTP
 * cache in an app-specific directory.
 */
package com.alsaria.android.imageloader.okHttpModuleLoader;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;

import java.io.File;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Shared by every fetch this loader creates.
     */
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
            @NonNull Options options) {
        // The GlideUrl doubles as the cache key; the network call happens only when Glide runs the
        // fetcher.
        return new LoadData<InputStream>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl.
        return true;
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked read below sees a fully built client from another thread.
         */
        private static volatile Call.Factory sharedCallFactory;

        private final Call.Factory callFactory;

        /**
         * The outer null check skips locking once the client exists; the inner check stops two
         * threads that both passed it from building two clients.
         */
        private static Call.Factory getOrCreateCallFactory() {
            if (sharedCallFactory == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedCallFactory == null) {
                        OkHttpClient.Builder client = new OkHttpClient.Builder();

                        configureClient(client);
                        // cache
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                && !Environment.isExternalStorageRemovable()) {
                            //外部SD卡已挂载并且不能删除
                            String SDCardRoot = Environment.getExternalStorageDirectory().toString();
                            // joinPath yields "/Android/data/com.example.app/files/imgCache" on a
                            // "/" separator, appended to the storage root.
                            final File file = new File(SDCardRoot
                                    + joinPath("Android", "data", "com.example.app", "files", "imgCache"));
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            try {
                                // 50 * 1024 * 1024 = 52,428,800 bytes at most. If cache creation
                                // throws, the client is still built, just without a cache.
                                client.cache(new Cache(file, 50 * 1024 * 1024));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // config Completed
                        sharedCallFactory = client.build();
                    }
                }
            }
            return sharedCallFactory;
        }

        /**
         * Initialising with a null KeyStore selects the system's default trust store. The first
         * trust manager is cast to X509TrustManager for OkHttp, and security failures are rethrown
         * unchecked.
         */
        public static void configureClient(OkHttpClient.Builder client) {
            try {
                // 使用系统默认的证书校验
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                client.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]); // ssl
            } catch (
                    GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }

        //拼接
        private static String joinPath(String... strings) {
            // Each part gets a leading separator: ("a", "b") gives "/a/b", and no parts give "".
            StringBuilder sb = new StringBuilder();

            for (String str : strings) {
                sb.append(File.separator).append(str);
            }
            return sb.toString();
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public OkHttpUrlLoaderFactory() {
            // Every factory made this way shares the single static client.
            this(getOrCreateCallFactory());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         */
        public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            // Glide calls this to get a loader; each new loader reuses this factory's call
            // factory.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
