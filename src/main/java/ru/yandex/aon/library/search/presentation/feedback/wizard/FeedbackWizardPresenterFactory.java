/*
 * Builds FeedbackWizardPresenter instances for Dagger: get() wraps both providers in new Lazy
 * handles and hands them to the constructor through newInstance.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import ru.yandex.aon.library.search.presenter.SearchRequester;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

@SuppressWarnings("all")
public final class FeedbackWizardPresenterFactory implements Factory<FeedbackWizardPresenter> {
  private Provider<ErrorMessageProvider> routerProvider;

  private Provider<SearchRequester> interactorProvider;

  public FeedbackWizardPresenterFactory(Provider<ErrorMessageProvider> routerProvider, Provider<SearchRequester> interactorProvider) {
    this.routerProvider = routerProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FeedbackWizardPresenter get() {
    // DoubleCheck.lazy gives each presenter its own Lazy, which asks the provider once, on its
    // first get(), and then reuses that object; building the presenter resolves no dependency.
    return newInstance(
        DoubleCheck.lazy(routerProvider), DoubleCheck.lazy(interactorProvider));
  }

  /** Proxies {@link FeedbackWizardPresenter#FeedbackWizardPresenter}. */
  public static FeedbackWizardPresenter newInstance(
      Lazy<ErrorMessageProvider> routerProvider, Lazy<SearchRequester> interactorProvider) {
    return new FeedbackWizardPresenter(routerProvider, interactorProvider);
  }
}
