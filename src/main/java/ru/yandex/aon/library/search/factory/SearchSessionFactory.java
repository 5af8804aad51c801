/*
 * Builds the LogUploader binding as an OutgoingCallLogUploader that works from the InfoStorage,
 * the InfoProvider, a DateStore and two dispatchers. create() captures the five providers. Each
 * get() call resolves all of them and constructs a new uploader, so this factory shares no
 * uploader between callers.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.DateStore;
import ru.yandex.aon.library.search.presenter.LogUploader;
import ru.yandex.aon.library.search.presenter.OutgoingCallLogUploader;

@SuppressWarnings("all")
public final class SearchSessionFactory implements Factory<LogUploader> {
  private final Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider;

  private final Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider;

  /**
   * Supplies the DateStore, which is passed third to the uploader, between the data sources and
   * the dispatchers.
   */
  private final Provider<DateStore> configProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider;

  private SearchSessionFactory(Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<DateStore> configProvider, Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    this.searchStoreProvider = searchStoreProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public LogUploader get() {
    // The five arguments are resolved left to right before the constructor runs. An exception from
    // any provider propagates out of get(), and no uploader is made.
    return Preconditions.checkNotNull(new OutgoingCallLogUploader(searchStoreProvider.get(), searchRepositoryProvider.get(),
            configProvider.get(), clientProvider.get(), apiConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call. Parameter order matches the private constructor, and all
   * five element types differ, so a swap fails to compile.
   */
  public static SearchSessionFactory create(Provider<ru.yandex.aon.library.search.api.InfoStorage> searchStoreProvider,
      Provider<ru.yandex.aon.library.search.api.InfoProvider> searchRepositoryProvider,
      Provider<DateStore> configProvider, Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    return new SearchSessionFactory(searchStoreProvider, searchRepositoryProvider, configProvider, clientProvider, apiConfigProvider);
  }
}
