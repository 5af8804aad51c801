/*
 * Dagger factory that assembles a new SearchPresenter on each get() from five providers: an item
 * cache, an info storage, a Language, and the immediate and delayed dispatchers. The providers are
 * only stored when the factory is built and are resolved inside get(), so each presenter receives
 * whatever instances the graph supplies at that moment.
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.language.Language;
import ru.yandex.aon.library.search.presenter.SearchPresenter;

import javax.inject.Provider;

public final class SearchPresenterFactory implements dagger.internal.Factory {
    private final Provider<Dispatcher> executorProvider;
    private final Provider<InfoStorage> historyProvider;
    /**
     * Supplies a Language, whatever the field name suggests; SearchQueryFactory in this package
     * builds one from a String.
     */
    private final Provider<Language> itemProvider;
    private final Provider<ItemCache> lookupProvider;
    private final Provider<DelayedDispatcher> schedulerProvider;

    private SearchPresenterFactory(Provider<ItemCache> lookupProvider, Provider<InfoStorage> historyProvider, Provider<Language> itemProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        this.lookupProvider = lookupProvider;
        this.historyProvider = historyProvider;
        this.itemProvider = itemProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static SearchPresenterFactory create(Provider<ItemCache> lookupProvider, Provider<InfoStorage> historyProvider, Provider<Language> itemProvider, Provider<Dispatcher> executorProvider, Provider<DelayedDispatcher> schedulerProvider) {
        return new SearchPresenterFactory(lookupProvider, historyProvider, itemProvider, executorProvider, schedulerProvider);
    }

    @Override
    public final Object get() {
        // Values are passed in the order the SearchPresenter constructor takes them: cache,
        // storage, Language, then the immediate and delayed dispatchers.
        return dagger.internal.Preconditions.checkNotNull(new SearchPresenter(this.lookupProvider.get(), this.historyProvider.get(), this.itemProvider.get(), this.executorProvider.get(), this.schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
