/*
 * Supplies a NetworkMonitor Callback from WebSearchModule.provideNoOpStateMonitor, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.NetworkMonitor.Callback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkSessionFactory implements Factory {
    public static Callback provideNetworkSession() {
        return Preconditions.checkNotNull(WebSearchModule.provideNoOpStateMonitor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkSession();
    }
}
