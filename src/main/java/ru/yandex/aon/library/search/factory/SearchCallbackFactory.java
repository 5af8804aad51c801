/*
 * Exposes the hostAppInfo field of the WhoCallsConfig from its provider, fetching the config and
 * reading the field on every get call.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.WhoCallsConfig;

public final class SearchCallbackFactory implements Factory {
    private final Provider<WhoCallsConfig> searchComponent;

    private SearchCallbackFactory(Provider<WhoCallsConfig> searchComponentProvider) {
        this.searchComponent = searchComponentProvider;
    }

    public static SearchCallbackFactory create(Provider<WhoCallsConfig> searchComponentProvider) {
        return new SearchCallbackFactory(searchComponentProvider);
    }

    @Override
    public Object get() {
        // A null hostAppInfo makes checkNotNull throw NullPointerException with the message below,
        // so a config that lacks this field fails at the point where it is injected.
        return Preconditions.checkNotNull(searchComponent.get().hostAppInfo,
                "Cannot return null from a non-@Nullable @Provides method");

    }

}
