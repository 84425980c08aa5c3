/*
 * Builds TLS pieces for an HTTP client: trust managers from a CA certificate stream or the system
 * store, key managers from a client keystore, and SSL socket factories from them. createSslPair
 * combines these into one TLS context and returns its socket factory together with the trust
 * manager it was built with. Most checked security exceptions from setup are rethrown as
 * AssertionError.
 */
package com.alsaria.android.http.ssl;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * Creates ssl pairs
     * @param caInputStream Certification Authority
     * @param bks client BKS keystore stream
     * @param password client keystore password
     */
    public static Pair<SSLSocketFactory, X509TrustManager> createSslPair(InputStream caInputStream, InputStream bks, String password) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManager[] keyManagers = null;
            // Client keys are loaded only when both the keystore stream and the password are
            // given; otherwise null key managers go to init.
            if (bks != null && password != null) {
                keyManagers = SslUtils.loadKeyManagers(bks, password.toCharArray(), "BKS");
            }

            X509TrustManager trustManager = null;
            if (caInputStream == null) {
                // Without a CA stream fall back to the system trust store
                trustManager = SslUtils.defaultTrustManager();
            } else {
                trustManager = SslUtils.loadTrustManager(caInputStream);
            }

            // A null SecureRandom gives the context its default randomness. The same trust manager
            // goes into the context and into the returned pair.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            return new Pair<>(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 验证证书
     */
    public static X509TrustManager loadTrustManager(InputStream caInputStream)
            throws GeneralSecurityException {

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Reads every certificate in the stream, for example a PEM file with several concatenated
        // certificates.
        Collection certificates = certificateFactory.generateCertificates(caInputStream);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificates a key store.
        KeyStore keyStore = newKeyStore();
        int index = 0;
        // Each certificate gets its position as its alias, so two certificates are stored as "0"
        // and "1" and aliases never collide.
        for (Iterator<Certificate> i = certificates.iterator(); i.hasNext(); ) {
            Certificate certificate = i.next();
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        // Use it to build an X509 trust manager.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The factory takes its trust anchors from this key store only, not from the system store.
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is expected; anything else stops with
        // IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    /**
     * {@link X509TrustManager} for the system default.
     */
    public static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Returns a new socket factory.
     */
    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passes no key managers and default randomness; only the given trust manager is set.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Returns a wrapper whose three methods each pass straight through to the system default trust
     * manager, so its checks behave as that manager's do.
     */
    public static X509TrustManager insecureTrustManager() {
        final X509TrustManager delegate = defaultTrustManager();
        return new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return delegate.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                delegate.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                delegate.checkServerTrusted(chain, authType);
            }
        };
    }

    public static KeyStore newKeyStore() throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream initialises an empty key store, which must happen before
            // entries can be set.
            keyStore.load(null, null);
            return keyStore;
        } catch (IOException e) {
            // Should never be thrown because the keystore is null.
            throw new AssertionError(e);
        }
    }

    /**
     * 证书加载
     * @param bks              bks certificate input stream
     * @param password         certificate password
     * @param bouncyCastleType certificate type
     * @return KeyManager[] key manager
     */
    public static KeyManager[] loadKeyManagers(InputStream bks, char[] password, String bouncyCastleType)
            throws GeneralSecurityException {
        // The type is a keystore format chosen by the caller, such as BKS; getInstance throws
        // KeyStoreException if no provider supports it.
        KeyStore clientKeyStore = KeyStore.getInstance(bouncyCastleType);
        try {
            clientKeyStore.load(bks, password);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password unlocks both the store and the private keys inside it.
            keyManagerFactory.init(clientKeyStore, password);
            return keyManagerFactory.getKeyManagers();
        } catch (IOException e) {
            // A stream read error or a wrong password surfaces from load as IOException and is
            // rethrown as AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns a verifier that delegates every check to the platform default verifier captured at
     * call time.
     */
    public static HostnameVerifier allowAllHostnameVerifier() {
        final HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return delegate.verify(hostname, session);
            }
        };
    }

}
