/*
 * Shared, stateless factory that returns a new CacheInterceptor on every get() call.
 */
package ru.yandex.aon.library.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.data.network.interceptors.CacheInterceptor;

public final class NetworkDataFactory implements Factory<CacheInterceptor> {

    /**
     * Lazy holder: the JVM initializes this nested class, and so INSTANCE, once, on the first
     * getInstance() call.
     */
    private static final class SingletonHolder {
        private static final NetworkDataFactory INSTANCE = new NetworkDataFactory();
    }

    public static NetworkDataFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final CacheInterceptor get() {
        // Each call yields a distinct CacheInterceptor object.
        return (CacheInterceptor) Preconditions.checkNotNull(new CacheInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
