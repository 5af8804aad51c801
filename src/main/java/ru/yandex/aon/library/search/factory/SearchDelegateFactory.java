/*
 * Builds the SuggestionsUpdater binding as a ContactsUpdatePresenter that works with the
 * InfoRepository and two dispatchers. Each get() call resolves the repository, the Dispatcher and
 * the DelayedDispatcher immediately and wraps them in a new presenter. create() only records the
 * three providers.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.ContactsUpdatePresenter;
import ru.yandex.aon.library.search.presenter.SuggestionsUpdater;

@SuppressWarnings("all")
public final class SearchDelegateFactory implements Factory<SuggestionsUpdater> {
  private final Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider;

  private final Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider;

  private SearchDelegateFactory(Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    this.searchIndexProvider = searchIndexProvider;
    this.clientProvider = clientProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public SuggestionsUpdater get() {
    // All three values are fetched before construction. A failure while obtaining the repository
    // therefore surfaces here, from get(), rather than later inside the presenter.
    return Preconditions.checkNotNull(new ContactsUpdatePresenter(searchIndexProvider.get(), clientProvider.get(), apiConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchDelegateFactory create(Provider<ru.yandex.aon.library.search.api.InfoRepository> searchIndexProvider,
      Provider<ru.yandex.aon.library.common.dispatch.Dispatcher> clientProvider,
      Provider<ru.yandex.aon.library.common.dispatch.DelayedDispatcher> apiConfigProvider) {
    return new SearchDelegateFactory(searchIndexProvider, clientProvider, apiConfigProvider);
  }
}
