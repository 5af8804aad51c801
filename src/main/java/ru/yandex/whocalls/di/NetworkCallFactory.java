/*
 * Supplies an UpdateListener from WebSearchModule.provideRequestLogger, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.UpdateScheduler.UpdateListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkCallFactory implements Factory {
    public static UpdateListener provideNetworkCallFactory() {
        return Preconditions.checkNotNull(WebSearchModule.provideRequestLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached here.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkCallFactory();
    }
}
