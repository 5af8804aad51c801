/*
 * Dagger factory that builds a new SearchRequestTask on each get(), handing it a RemoteFetcher
 * plus the immediate and delayed dispatchers. It keeps only providers, so nothing is created until
 * get() runs.
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.api.RemoteFetcher;
import ru.yandex.aon.library.search.presenter.SearchRequestTask;

import javax.inject.Provider;

public final class SearchRequestFactory implements dagger.internal.Factory {
    private final Provider<Dispatcher> executorProvider;
    private final Provider<DelayedDispatcher> schedulerProvider;
    private final Provider<RemoteFetcher> searchProvider;

    /**
     * Providers are stored, not resolved, so a failing binding surfaces at get() rather than here.
     */
    private SearchRequestFactory(Provider<RemoteFetcher> searchProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        this.searchProvider = searchProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static SearchRequestFactory create(Provider<RemoteFetcher> searchProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        return new SearchRequestFactory(searchProvider, executorProvider, schedulerProvider);
    }

    @Override
    public final Object get() {
        // Argument order is fetcher, Dispatcher, DelayedDispatcher, the same pattern the other
        // task factories here follow.
        return dagger.internal.Preconditions.checkNotNull(new SearchRequestTask(this.searchProvider.get(), this.executorProvider.get(), this.schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
