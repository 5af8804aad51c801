/*
 * Process-wide network settings kept in one static instance. These are an optional okhttp client
 * interceptor that NetModule adds to its interceptor list, a verbose flag, and a proxy and trust
 * flag applied by configure. configure copies the proxy and trust settings into an
 * OkHttpClient.Builder. It also changes JVM-wide defaults, the default ProxySelector and the
 * default HttpsURLConnection socket factory, so its effects reach connections outside that
 * builder. While proxy is null and trustAll is false, configure changes nothing.
 */
package com.yandex.android.websearch.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class NetworkConfig {

    // Static

    private static final NetworkConfig INSTANCE = new NetworkConfig();
    /**
     * Package-visible: NetModule.createInterceptors reads it and, when it is non-null, adds it at
     * the APP_CHANGING level.
     */
    okhttp3.Interceptor client;
    public Boolean verbose;
    private Proxy proxy;
    private boolean trustAll;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none; configure turns
     * that null into a NullPointerException.
     */
    private static X509TrustManager findX509TrustManager(final TrustManager[] trustManagers) {
        for (final TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * Answers every URI with the one configured proxy. connectFailed does nothing, so a failing
     * proxy stays selected.
     */
    private static final class FixedProxySelector extends ProxySelector {
        private final Proxy proxy;

        FixedProxySelector(final Proxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public List<Proxy> select(final URI uri) {
            return Collections.singletonList(proxy);
        }

        @Override
        public void connectFailed(final URI uri,
                                  final SocketAddress socketAddress,
                                  final IOException e) {
        }
    }

    public void configure(final okhttp3.OkHttpClient.Builder builder) {
        if(this.proxy != null) {
            builder.proxy(this.proxy);
            // Sets the process-wide default selector, which affects every later lookup through
            // ProxySelector.getDefault, not just this builder.
            ProxySelector.setDefault(new FixedProxySelector(this.proxy));
        }
        if(this.trustAll) {
            try {
                final TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates, so the trust managers here are the system defaults.
                trustManagerFactory.init((KeyStore) null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                final X509TrustManager trustManager = findX509TrustManager(trustManagers);
                if (sslSocketFactory == null) {
                    throw new NullPointerException("sslSocketFactory == null");
                }
                if (trustManager == null) {
                    throw new NullPointerException("trustManager == null");
                }
                // The socket factory and its trust manager are passed as a pair, so the builder
                // checks certificates with the same manager the context uses.
                builder.sslSocketFactory(sslSocketFactory, trustManager);
                // Also replaces the default factory for every HttpsURLConnection in the process.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            } catch(final NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                // The checked security exceptions are rethrown unchecked, so configure fails with
                // RuntimeException when the algorithm or key store is unavailable.
                throw new RuntimeException(e);
            }
        }
    }
}
