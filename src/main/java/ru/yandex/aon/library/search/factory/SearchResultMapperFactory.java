/*
 * Dagger factory that builds a new QuestionaryRepository over the SearchApi from its provider each
 * time get() is called.
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.search.cache.QuestionaryRepository;
import ru.yandex.aon.library.search.network.SearchApi;

import javax.inject.Provider;

public final class SearchResultMapperFactory implements dagger.internal.Factory {
    private final Provider<SearchApi> sourceProvider;

    private SearchResultMapperFactory(Provider<SearchApi> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static SearchResultMapperFactory create(Provider<SearchApi> sourceProvider) {
        return new SearchResultMapperFactory(sourceProvider);
    }

    @Override
    public final Object get() {
        // A new repository is built per call, and the SearchApi provider is asked again each time.
        return dagger.internal.Preconditions.checkNotNull(new QuestionaryRepository(this.sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
