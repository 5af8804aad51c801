/*
 * Dagger factory for CallsPresenter. get pulls one instance from each of the four providers and
 * passes them through newInstance to the package-private constructor, so each get call builds a
 * new presenter.
 */
package ru.yandex.aon.library.search.presentation.calls;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.StatusRequester;
import ru.yandex.aon.library.search.presenter.SuggestionsLoader;
import ru.yandex.aon.library.search.presenter.SuggestionsUpdater;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class CallsPresenter_Factory implements Factory<CallsPresenter> {
  private Provider<ErrorMessageProvider> routerProvider;

  private Provider<SuggestionsLoader> repositoryProvider;

  private Provider<StatusRequester> settingsProvider;

  private Provider<SuggestionsUpdater> historyProvider;

  public CallsPresenter_Factory(Provider<ErrorMessageProvider> routerProvider, Provider<SuggestionsLoader> repositoryProvider,
      Provider<StatusRequester> settingsProvider, Provider<SuggestionsUpdater> historyProvider) {
    this.routerProvider = routerProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.historyProvider = historyProvider;
  }

  /**
   * Static entry point for callers that already hold the four dependencies. The argument order
   * matches the CallsPresenter constructor.
   */
  public static CallsPresenter newInstance(
      ErrorMessageProvider errorMapper,
      SuggestionsLoader callsInteractor,
      StatusRequester settingsInteractor,
      SuggestionsUpdater historyInteractor) {
    return new CallsPresenter(errorMapper, callsInteractor, settingsInteractor, historyInteractor);
  }

  @Override
  public CallsPresenter get() {
    // The providers are read in constructor order, and none of the results is cached between
    // calls.
    return newInstance(
        routerProvider.get(),
        repositoryProvider.get(),
        settingsProvider.get(),
        historyProvider.get());
  }
}
