/*
 * Dagger factory for Contract. Every get call takes a callback from the provider and wraps it in a
 * new Contract. A null result throws NullPointerException with the message.
 */
package com.yandex.android.websearch;

import com.yandex.android.event.EventCallback;
import com.yandex.android.webview.Contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModuleFactory implements Factory {
    private Provider<EventCallback> provider;

    public SearchModuleFactory(Provider<EventCallback> provider) {
        this.provider = provider;
    }

    public static Contract provideContract(EventCallback sharedInstance) {
        return Preconditions.checkNotNull(SearchModule.provideContract(sharedInstance), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        return provideContract(this.provider.get());
    }
}
