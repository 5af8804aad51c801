/*
 * Creates a HeaderInterceptor from two values read on each get() call: a String from the name
 * provider and the application package name from the provided Context.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.data.network.interceptors.HeaderInterceptor;

public final class NetworkConfigFactory implements Factory<HeaderInterceptor> {
    private final Provider<String> nameProvider;
    /**
     * Only used to read the package name, so any Context of this app yields the same value.
     */
    private final Provider<Context> contextProvider;

    private NetworkConfigFactory(Provider<String> nameProvider,
                                 Provider<Context> contextProvider) {
        this.nameProvider = nameProvider;
        this.contextProvider = contextProvider;
    }

    public static NetworkConfigFactory create(Provider<String> nameProvider,
            Provider<Context> contextProvider) {
        return new NetworkConfigFactory(nameProvider, contextProvider);
    }

    @Override
    public final HeaderInterceptor get() {
        // Passed on as given; only the package name is checked for null and replaced with "".
        String name = nameProvider.get();
        String packageName = contextProvider.get().getPackageName();
        return (HeaderInterceptor) Preconditions.checkNotNull(new HeaderInterceptor(name,
                        packageName == null ? "" : packageName),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
