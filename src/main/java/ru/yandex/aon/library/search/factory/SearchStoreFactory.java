/*
 * Builds the StatusRequester binding as a SearchCallsTask that combines the InfoRepository,
 * InfoStorage and InfoProvider with a Dispatcher and a DelayedDispatcher. Each get() call resolves
 * every provider in that order and constructs a new task. The factory keeps no instance between
 * calls.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.SearchCallsTask;
import ru.yandex.aon.library.search.presenter.StatusRequester;

@SuppressWarnings("all")
public final class SearchStoreFactory implements Factory<StatusRequester> {
  private final Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider;

  private final Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider;

  private final Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider;

  private SearchStoreFactory(Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    this.searchIndexProvider = searchIndexProvider;
    this.searchStoreProvider = searchStoreProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.clientProvider = clientProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public StatusRequester get() {
    // Unlike SearchItemsPresenter, this task receives its data sources already built, so obtaining
    // a task also obtains all three sources at once. An exception from any provider propagates
    // from here, and no task is created.
    return Preconditions.checkNotNull(new SearchCallsTask(searchIndexProvider.get(), searchStoreProvider.get(), searchRepositoryProvider.get(), clientProvider.get(), apiConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the providers, and no dependency is requested until get() runs. The distinct
   * parameter types make argument order compiler-checked.
   */
  public static SearchStoreFactory create(Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    return new SearchStoreFactory(searchIndexProvider, searchStoreProvider, searchRepositoryProvider, clientProvider, apiConfigProvider);
  }
}
