/*
 * Dagger factory that supplies the error listener held by a WhoCallsDelegate, asking the delegate
 * provider afresh on each get().
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.search.WhoCallsDelegate;

import javax.inject.Provider;

public final class SearchModuleFactory implements dagger.internal.Factory {
    private final Provider<WhoCallsDelegate> provider;

    private SearchModuleFactory(Provider<WhoCallsDelegate> provider) {
        this.provider = provider;
    }

    public static SearchModuleFactory create(Provider<WhoCallsDelegate> provider) {
        return new SearchModuleFactory(provider);
    }

    @Override
    public final Object get() {
        // A null from getErrorListener() makes checkNotNull throw NullPointerException rather than
        // inject null.
        return dagger.internal.Preconditions.checkNotNull(this.provider.get().getErrorListener(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
