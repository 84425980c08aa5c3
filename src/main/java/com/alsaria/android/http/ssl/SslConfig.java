/*
 * Holds the socket factory and trust manager that an SSL setup needs together, unpacked from a
 * pair such as the one SslUtils.createSslPair returns.
 */
package com.alsaria.android.http.ssl;

import android.util.Pair;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 绑定 ssl 安全通信 需要用到的 {@link SSLSocketFactory} 和 {@link X509TrustManager} 类
 */
public final class SslConfig {
    private final SSLSocketFactory socketFactory;
    private final X509TrustManager trustManager;

    /**
     * first is the socket factory and second is the trust manager.
     */
    public SslConfig(Pair<SSLSocketFactory, X509TrustManager> pair) {
        this.socketFactory = pair.first;
        this.trustManager = pair.second;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

}
