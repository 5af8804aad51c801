/*
 * Dagger factory that builds a new CallDetailsPresenter on each get, wrapping both providers in
 * DoubleCheck.lazy so that each presenter resolves each dependency at most once, on first use.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.SearchItemsFetcher;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class CallDetailsPresenter_Factory implements dagger.internal.Factory {
  private Provider<ErrorMessageProvider> presenterProvider;

  private Provider<SearchItemsFetcher> feedbackProvider;

  public CallDetailsPresenter_Factory(Provider<ErrorMessageProvider> presenterProvider,
      Provider<SearchItemsFetcher> feedbackProvider) {
    this.presenterProvider = presenterProvider;
    this.feedbackProvider = feedbackProvider;
  }

  @Override
  public final Object get() {
    // Fresh lazy wrappers are made on every call, so two presenters share resolved instances only
    // if the providers themselves return shared ones.
    return newInstance(dagger.internal.DoubleCheck.lazy(presenterProvider),
        dagger.internal.DoubleCheck.lazy(feedbackProvider));
  }

  public static CallDetailsPresenter newInstance(dagger.Lazy<ErrorMessageProvider> presenterProvider,
      dagger.Lazy<SearchItemsFetcher> feedbackProvider) {
    return new CallDetailsPresenter(presenterProvider, feedbackProvider);
  }
}
