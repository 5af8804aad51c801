/*
 * Supplies the ContractMarker from WebSearchModule.provideNoOpLogger, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.webview.marker.ContractMarker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkAdapterFactory implements Factory {
    public static ContractMarker provideNetworkAdapter() {
        return Preconditions.checkNotNull(WebSearchModule.provideNoOpLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkAdapter();
    }
}
