/*
 * Builds the OkHttp response cache for the dependency graph. Each get() takes a Context from its
 * provider and returns a new Cache rooted in a fixed subdirectory of the app cache directory.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;

public final class CacheFactory implements Factory<Cache> {
    /**
     * Upper bound on the cache size: 10 × 1024 × 1024 = 10,485,760 bytes (10 MiB).
     */
    private static final long MAX_SIZE_BYTES = 10L * 1024 * 1024;

    private final Provider<Context> contextProvider;

    private CacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CacheFactory create(Provider<Context> contextProvider) {
        return new CacheFactory(contextProvider);
    }

    @Override
    public final Cache get() {
        Context context = contextProvider.get();
        File cacheDirectory = new File(context.getCacheDir(), "aon-http-cache");
        // checkNotNull throws NullPointerException with this message if the value is null; a
        // constructor result is never null, so this only upholds the non-null contract of get().
        return (Cache) Preconditions.checkNotNull(new Cache(cacheDirectory, MAX_SIZE_BYTES),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
