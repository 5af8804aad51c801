/*
 * Dagger factory that wraps the String from its provider in a new Language on each get().
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.search.language.Language;

import javax.inject.Provider;

public final class SearchQueryFactory implements dagger.internal.Factory {
    private final Provider<String> provider;

    private SearchQueryFactory(Provider<String> provider) {
        this.provider = provider;
    }

    public static SearchQueryFactory create(Provider<String> provider) {
        return new SearchQueryFactory(provider);
    }

    @Override
    public final Object get() {
        // The bound String goes straight to the Language constructor; checkNotNull guards only the
        // built object, not the string.
        return dagger.internal.Preconditions.checkNotNull(new Language(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
