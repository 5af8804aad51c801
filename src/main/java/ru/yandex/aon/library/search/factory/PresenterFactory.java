/*
 * Wraps the UpdateLoader from its provider in a new SearchRepositoryDelegate on each get call, so
 * every injection site gets its own delegate around whatever loader the provider returns.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.api.UpdateLoader;
import ru.yandex.aon.library.search.presentation.storage.SearchRepositoryDelegate;

public final class PresenterFactory implements Factory {
    private final Provider<UpdateLoader> searchCache;

    private PresenterFactory(Provider<UpdateLoader> searchCacheProvider) {
        this.searchCache = searchCacheProvider;
    }

    public static PresenterFactory create(Provider<UpdateLoader> searchCacheProvider) {
        return new PresenterFactory(searchCacheProvider);
    }

    @Override
    public Object get() {
        // The loader is resolved before the delegate is constructed, so an exception in the
        // loader's provider propagates from here and no delegate is built.
        return Preconditions.checkNotNull(new SearchRepositoryDelegate(searchCache.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
