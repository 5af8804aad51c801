/*
 * Builds a new RequestLogInterceptor around the TrafficLogger that its provider returns, and
 * repeats both steps on every get() call.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.TrafficLogger;
import ru.yandex.aon.library.search.data.network.interceptor.RequestLogInterceptor;

@SuppressWarnings("all")
public final class SearchFilterFactory implements Factory<RequestLogInterceptor> {
  /**
   * Resolved inside get() rather than at construction, so creating this factory never asks for a
   * TrafficLogger.
   */
  private final Provider<TrafficLogger> searchContextProvider;

  private SearchFilterFactory(Provider<TrafficLogger> searchContextProvider) {
    this.searchContextProvider = searchContextProvider;
  }

  @Override
  public RequestLogInterceptor get() {
    return Preconditions.checkNotNull(new RequestLogInterceptor(searchContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchFilterFactory create(
      Provider<TrafficLogger> searchContextProvider) {
    return new SearchFilterFactory(searchContextProvider);
  }
}
