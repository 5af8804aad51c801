/*
 * Builds a ContactLookupPresenter from an ItemCache, a Dispatcher and a DelayedDispatcher. All
 * three providers are resolved on each get call, so every injection site gets a new presenter
 * built from whatever instances the providers return at that time.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.presenter.ContactLookupPresenter;
import ru.yandex.aon.library.search.api.ItemCache;

public final class SearchInteractorFactory implements Factory {
    /**
     * ItemCache passed as the presenter's first argument.
     */
    private final Provider<ItemCache> repository;

    /**
     * Dispatcher passed as the second argument.
     */
    private final Provider<Dispatcher> scheduler;

    /**
     * DelayedDispatcher passed as the third argument.
     */
    private final Provider<DelayedDispatcher> executor;

    private SearchInteractorFactory(Provider<ItemCache> repositoryProvider,
                                       Provider<Dispatcher> schedulerProvider,
                                       Provider<DelayedDispatcher> executorProvider) {
        this.repository = repositoryProvider;
        this.scheduler = schedulerProvider;
        this.executor = executorProvider;
    }

    /**
     * Keeps the three providers as given; nothing is resolved until get runs.
     */
    public static SearchInteractorFactory create(Provider<ItemCache> repositoryProvider,
                                                    Provider<Dispatcher> schedulerProvider,
                                                    Provider<DelayedDispatcher> executorProvider) {
        return new SearchInteractorFactory(repositoryProvider,
                                              schedulerProvider,
                                              executorProvider);
    }

    @Override
    public Object get() {
        // Providers are called left to right: cache, dispatcher, delayed dispatcher. If one of
        // them throws, the later ones are not called and no presenter is built.
        return Preconditions.checkNotNull(new ContactLookupPresenter(
                            repository.get(),
                            scheduler.get(),
                            executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
