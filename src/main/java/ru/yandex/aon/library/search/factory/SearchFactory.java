/*
 * Dagger factory that supplies the whoCallsDelegate field of the WhoCallsConfig its provider
 * returns, asking the provider again on each get() call.
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.search.WhoCallsConfig;

import javax.inject.Provider;

public final class SearchFactory implements dagger.internal.Factory {
    private final Provider<WhoCallsConfig> provider;

    private SearchFactory(Provider<WhoCallsConfig> provider) {
        this.provider = provider;
    }

    public static SearchFactory create(Provider<WhoCallsConfig> provider) {
        return new SearchFactory(provider);
    }

    @Override
    public final Object get() {
        // If the config holds no delegate, checkNotNull throws NullPointerException with this
        // message instead of injecting null.
        return dagger.internal.Preconditions.checkNotNull(this.provider.get().whoCallsDelegate, "Cannot return null from a non-@Nullable @Provides method");
    }
}
