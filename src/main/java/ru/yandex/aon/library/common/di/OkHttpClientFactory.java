/*
 * Assembles an OkHttpClient from three provided dependencies: a list of application interceptors,
 * a list of network interceptors and a Cache. All three are resolved on each get() call and copied
 * into a fresh OkHttpClient.Builder in list order, so each call yields a separate client. A null
 * entry in either list stops the build with IllegalArgumentException.
 */
package ru.yandex.aon.library.common.di;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    /**
     * Application interceptors: OkHttp calls them once per call, before the cache is consulted.
     */
    private final Provider<List<Interceptor>> interceptorsProvider;
    /**
     * Network interceptors: OkHttp calls them only when a request actually goes to the network, so
     * they do not run for responses served from the cache.
     */
    private final Provider<List<Interceptor>> networkInterceptorsProvider;
    private final Provider<Cache> cacheProvider;

    private OkHttpClientFactory(Provider<List<Interceptor>> interceptorsProvider,
                                Provider<List<Interceptor>> networkInterceptorsProvider,
                                Provider<Cache> cacheProvider) {
        this.interceptorsProvider = interceptorsProvider;
        this.networkInterceptorsProvider = networkInterceptorsProvider;
        this.cacheProvider = cacheProvider;
    }

    public static OkHttpClientFactory create(Provider<List<Interceptor>> interceptorsProvider,
            Provider<List<Interceptor>> networkInterceptorsProvider,
            Provider<Cache> cacheProvider) {
        return new OkHttpClientFactory(
                interceptorsProvider,
                networkInterceptorsProvider,
                cacheProvider
        );
    }

    @Override
    public final OkHttpClient get() {
        List<Interceptor> interceptors = interceptorsProvider.get();
        List<Interceptor> networkInterceptors = networkInterceptorsProvider.get();
        Cache cache = cacheProvider.get();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Setting cache also clears internalCache, which leaves cache as the only response cache
        // in effect.
        builder.cache(cache);
        // Entries are added in list order, which is the order OkHttp invokes them. For [a, b], a
        // sees the request first and the response last. An empty list adds nothing.
        for (Interceptor interceptor: interceptors) {
            // Checked per entry: a null at index 2 throws after entries 0 and 1 were already
            // added, and the half-filled builder is dropped along with the exception.
            if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
            builder.interceptors().add(interceptor);
        }
        for (Interceptor interceptor: networkInterceptors) {
            if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
            builder.networkInterceptors().add(interceptor);
        }
        // build() returns a non-null client, so checkNotNull only upholds the Factory contract.
        return (OkHttpClient) Preconditions.checkNotNull(builder.build(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
