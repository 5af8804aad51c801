/*
 * Builds the SearchItemsFetcher binding as a SearchItemsPresenter. Unlike the sibling factories,
 * it hands five data dependencies to the presenter as Dagger Lazy wrappers: InfoRepository,
 * InfoProvider, InfoStorage, ItemCache and OverlayPermissionHelper. Only the Dispatcher and
 * DelayedDispatcher are resolved right away. Constructing a presenter therefore builds none of the
 * five, and each one is obtained on its first Lazy.get().
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.presenter.SearchItemsFetcher;
import ru.yandex.aon.library.search.presenter.SearchItemsPresenter;

@SuppressWarnings("all")
public final class SearchEngineFactory2 implements Factory<SearchItemsFetcher> {
  /**
   * Wrapped lazily in get(), so this provider is not called until the presenter first asks for the
   * repository.
   */
  private final Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider;

  private final Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider;

  private final Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider;

  private final Provider<ru.yandex.aon.library.search.api.ItemCache> searchCacheProvider;

  private final Provider<OverlayPermissionHelper> searchSettingsProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider;

  private SearchEngineFactory2(Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.ItemCache> searchCacheProvider,
      Provider<OverlayPermissionHelper> searchSettingsProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    this.searchIndexProvider = searchIndexProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.searchStoreProvider = searchStoreProvider;
    this.searchCacheProvider = searchCacheProvider;
    this.searchSettingsProvider = searchSettingsProvider;
    this.clientProvider = clientProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public SearchItemsFetcher get() {
    // DoubleCheck.lazy returns a Lazy that calls the provider on its first get() and returns that
    // same value on later calls. The wrappers are made anew on every call here, so two presenters
    // each query the underlying provider separately. Whether they end up sharing one instance
    // depends on how that provider is scoped. The two dispatchers, by contrast, are fetched before
    // the constructor runs.
    return Preconditions.checkNotNull(new SearchItemsPresenter(DoubleCheck.lazy(searchIndexProvider), DoubleCheck.lazy(searchRepositoryProvider), DoubleCheck.lazy(searchStoreProvider), DoubleCheck.lazy(searchCacheProvider), DoubleCheck.lazy(searchSettingsProvider), clientProvider.get(), apiConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the seven providers, and nothing is resolved here. Every parameter has a distinct
   * element type, so misordered arguments fail to compile.
   */
  public static SearchEngineFactory2 create(
      Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.ItemCache> searchCacheProvider,
      Provider<OverlayPermissionHelper> searchSettingsProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    return new SearchEngineFactory2(searchIndexProvider, searchRepositoryProvider, searchStoreProvider, searchCacheProvider, searchSettingsProvider, clientProvider, apiConfigProvider);
  }
}
