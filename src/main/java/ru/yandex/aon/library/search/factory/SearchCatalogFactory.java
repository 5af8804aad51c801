/*
 * Assembles the SuggestionsLoader binding as a SearchResultsLoader. get() pulls one object from
 * each of six providers and passes them straight to the constructor: an OverlayPermissionHelper,
 * the InfoStorage, InfoRepository and InfoProvider data sources, and the Dispatcher and
 * DelayedDispatcher. All six are resolved eagerly on every call, and each call returns a new
 * loader.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.presenter.SearchResultsLoader;
import ru.yandex.aon.library.search.presenter.SuggestionsLoader;

@SuppressWarnings("all")
public final class SearchCatalogFactory implements Factory<SuggestionsLoader> {
  private final Provider<OverlayPermissionHelper> searchSettingsProvider;

  /**
   * Supplies the InfoStorage, passed second to the loader.
   */
  private final Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider;

  /**
   * Supplies the InfoRepository, passed third to the loader.
   */
  private final Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider;

  /**
   * Supplies the InfoProvider, passed fourth to the loader.
   */
  private final Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider;

  private SearchCatalogFactory(Provider<OverlayPermissionHelper> searchSettingsProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    this.searchSettingsProvider = searchSettingsProvider;
    this.searchStoreProvider = searchStoreProvider;
    this.searchIndexProvider = searchIndexProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.clientProvider = clientProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public SuggestionsLoader get() {
    // Argument order is permission helper, InfoStorage, InfoRepository, InfoProvider, Dispatcher,
    // DelayedDispatcher. Providers are called left to right, so an exception from any of them
    // leaves the later ones unqueried and builds no loader.
    return Preconditions.checkNotNull(new SearchResultsLoader(searchSettingsProvider.get(), searchStoreProvider.get(), searchIndexProvider.get(), searchRepositoryProvider.get(), clientProvider.get(), apiConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call. Unlike the holder-based create() for CallsUtils, no
   * factory instance is shared. All six parameter types differ, so misordered arguments fail to
   * compile.
   */
  public static SearchCatalogFactory create(Provider<OverlayPermissionHelper> searchSettingsProvider,
      Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    return new SearchCatalogFactory(searchSettingsProvider, searchStoreProvider, searchIndexProvider, searchRepositoryProvider, clientProvider, apiConfigProvider);
  }
}
