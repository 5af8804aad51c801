/*
 * Dagger factory that builds a new ErrorMessageProvider from a Context and the provider of an
 * ErrorListener.
 */
package ru.yandex.aon.library.search.factory;

import android.content.Context;

import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

import javax.inject.Provider;

public final class SearchViewFactory implements dagger.internal.Factory {
    private final Provider<ErrorListener> dependencyProvider;
    private final Provider<Context> provider;

    private SearchViewFactory(Provider<Context> provider, Provider<ErrorListener> dependencyProvider) {
        this.provider = provider;
        this.dependencyProvider = dependencyProvider;
    }

    public static SearchViewFactory create(Provider<Context> provider, Provider<ErrorListener> dependencyProvider) {
        return new SearchViewFactory(provider, dependencyProvider);
    }

    @Override
    public final Object get() {
        // The Context is resolved here, but the ErrorListener provider itself is handed on, so the
        // listener is fetched only when ErrorMessageProvider asks for it.
        return dagger.internal.Preconditions.checkNotNull(new ErrorMessageProvider(this.provider.get(), this.dependencyProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
