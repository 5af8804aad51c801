/*
 * Exposes the trafficLogger field of the WhoCallsConfig from its provider. The config is fetched
 * and the field is read on each get call, and nothing is cached between calls.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.WhoCallsConfig;

public final class SearchComponentFactory implements Factory {
    private final Provider<WhoCallsConfig> searchComponent;

    private SearchComponentFactory(Provider<WhoCallsConfig> searchComponentProvider) {
        this.searchComponent = searchComponentProvider;
    }

    public static SearchComponentFactory create(Provider<WhoCallsConfig> searchComponentProvider) {
        return new SearchComponentFactory(searchComponentProvider);
    }

    @Override
    public Object get() {
        // If trafficLogger is null, this throws NullPointerException carrying the message below
        // instead of returning null to the injection site.
        return Preconditions.checkNotNull(searchComponent.get().trafficLogger,
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
