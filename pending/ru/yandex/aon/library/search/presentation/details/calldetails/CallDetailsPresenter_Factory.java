package ru.yandex.aon.library.search.presentation.details.calldetails;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.SearchItemsFetcher;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

/**
 * Builds CallDetailsPresenter from its two providers; get() creates a new presenter on every call.
 */
public final class CallDetailsPresenter_Factory implements a.a.b_2 {
  private Provider<ErrorMessageProvider> presenterProvider;

  private Provider<SearchItemsFetcher> feedbackProvider;

  @Override
  public final Object get() {
    return newInstance(a.a.a_2.b(presenterProvider),
        a.a.a_2.b(feedbackProvider));
  }

  /**
   * Creates a presenter directly from providers that are already wrapped.
   */
  public static CallDetailsPresenter newInstance(a.a_2<ErrorMessageProvider> presenterProvider,
      a.a_2<SearchItemsFetcher> feedbackProvider) {
    return new CallDetailsPresenter(presenterProvider, feedbackProvider);
  }
}
