/*
 * Provides an HttpExecutor, built as an OkHttpExecutor, from eight injected providers, with a
 * fixed empty list as the fifth constructor argument. get() fetches from every provider and builds
 * a new executor on each call, so executors share whatever objects those providers return, such as
 * the HttpClientHolder. Several provideService parameter names differ from the types they carry;
 * for example, connectionListener holds the CookieStore and executor holds the
 * TimeoutConfigProvider.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<HttpExecutor> {

  private Provider<Context> contextProvider;
  private Provider<HttpClientHolder> clientProvider;
  private Provider<CookieStore> cookieStoreProvider;
  private Provider<UserAgentProvider> userAgentProvider;
  private Provider<TrackerFactory> trackerFactoryProvider;
  private Provider<TimeoutConfigProvider> executorProvider;
  private Provider<HttpExecutor.RequestRejector> rejectListenerProvider;
  private Provider<HttpExecutor.RequestListener> requestListenerProvider;

  /**
   * Only stores the providers; nothing is fetched until get().
   */
  public ServiceFactory(Provider<Context> contextProvider, Provider<HttpClientHolder> clientProvider,
      Provider<CookieStore> cookieStoreProvider, Provider<UserAgentProvider> userAgentProvider,
      Provider<TrackerFactory> trackerFactoryProvider,
      Provider<TimeoutConfigProvider> executorProvider,
      Provider<HttpExecutor.RequestRejector> rejectListenerProvider,
      Provider<HttpExecutor.RequestListener> requestListenerProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.cookieStoreProvider = cookieStoreProvider;
    this.userAgentProvider = userAgentProvider;
    this.trackerFactoryProvider = trackerFactoryProvider;
    this.executorProvider = executorProvider;
    this.rejectListenerProvider = rejectListenerProvider;
    this.requestListenerProvider = requestListenerProvider;
  }

  public static HttpExecutor provideService(Context context, HttpClientHolder client,
                                            CookieStore connectionListener, UserAgentProvider dataProvider,
                                            TrackerFactory timerSource, TimeoutConfigProvider executor,
                                            HttpExecutor.RequestRejector callback,
                                            HttpExecutor.RequestListener listener) {
    // Arguments are passed by position, so their order must match OkHttpExecutor's constructor;
    // the empty list is fixed here and is not injected.
    final HttpExecutor httpExecutor = new OkHttpExecutor(context, client, connectionListener, dataProvider,
        Collections.emptyList(), timerSource, executor, callback, listener);
    return Preconditions.checkNotNull(httpExecutor, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final HttpExecutor get() {
    // Each provider is queried once per call, in declaration order.
    return provideService(contextProvider.get(), clientProvider.get(), cookieStoreProvider.get(),
        userAgentProvider.get(), trackerFactoryProvider.get(), executorProvider.get(),
        rejectListenerProvider.get(), requestListenerProvider.get());
  }
}
