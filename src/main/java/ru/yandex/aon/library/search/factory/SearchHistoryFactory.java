/*
 * Dagger factory that builds a new ClearCallsTask on each get(), pulling an ItemCache, a
 * Dispatcher and a DelayedDispatcher from its three providers at that moment.
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.presenter.ClearCallsTask;

import javax.inject.Provider;

public final class SearchHistoryFactory implements dagger.internal.Factory {
    private final Provider<Dispatcher> executorProvider;
    private final Provider<ItemCache> lookupProvider;
    private final Provider<DelayedDispatcher> schedulerProvider;

    /**
     * The constructor and create() take the cache first, then the immediate and delayed
     * dispatchers; the fields are only stored here and resolved later.
     */
    private SearchHistoryFactory(Provider<ItemCache> lookupProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        this.lookupProvider = lookupProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static SearchHistoryFactory create(Provider<ItemCache> lookupProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        return new SearchHistoryFactory(lookupProvider, executorProvider, schedulerProvider);
    }

    @Override
    public final Object get() {
        // Values are passed in ClearCallsTask's constructor order (cache, dispatcher, delayed
        // dispatcher), and each call yields a distinct task object.
        return dagger.internal.Preconditions.checkNotNull(new ClearCallsTask(this.lookupProvider.get(), this.executorProvider.get(), this.schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
