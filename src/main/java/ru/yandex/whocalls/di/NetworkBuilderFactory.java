/*
 * Supplies a SourceConfigFactory from WebSearchModule.provideProviderSelector, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.LocationSource.SourceConfig.SourceConfigFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkBuilderFactory implements Factory {
    public static SourceConfigFactory provideNetworkBuilder() {
        return Preconditions.checkNotNull(WebSearchModule.provideProviderSelector(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached here.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkBuilder();
    }
}
