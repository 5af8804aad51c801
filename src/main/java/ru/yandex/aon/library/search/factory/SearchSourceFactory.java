/*
 * Builds a SearchResultPresenter from an InfoRepository, a Dispatcher and a DelayedDispatcher.
 * Each get call resolves all three providers and returns a new presenter, so the factory keeps no
 * state beyond the providers themselves.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.presenter.SearchResultPresenter;
import ru.yandex.aon.library.search.api.InfoRepository;

public final class SearchSourceFactory implements Factory {
    /**
     * InfoRepository passed as the presenter's first argument, resolved on every get.
     */
    private final Provider<InfoRepository> dataSource;

    /**
     * Dispatcher passed as the second argument.
     */
    private final Provider<Dispatcher> scheduler;

    /**
     * DelayedDispatcher passed as the third argument.
     */
    private final Provider<DelayedDispatcher> executor;

    private SearchSourceFactory(Provider<InfoRepository> dataSourceProvider,
                                   Provider<Dispatcher> schedulerProvider,
                                   Provider<DelayedDispatcher> executorProvider) {
        this.dataSource = dataSourceProvider;
        this.scheduler = schedulerProvider;
        this.executor = executorProvider;
    }

    /**
     * Keeps the providers as given; none is called until get runs.
     */
    public static SearchSourceFactory create(Provider<InfoRepository> dataSourceProvider,
                                             Provider<Dispatcher> schedulerProvider,
                                                Provider<DelayedDispatcher> executorProvider) {
        return new SearchSourceFactory(dataSourceProvider,
                                          schedulerProvider,
                                          executorProvider);
    }

    @Override
    public Object get() {
        // Providers are called left to right: repository, dispatcher, delayed dispatcher. An
        // exception from any of them propagates and no presenter is built.
        return Preconditions.checkNotNull(new SearchResultPresenter(
                            dataSource.get(),
                            scheduler.get(),
                            executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
