/*
 * Builds an HttpClientHolder from a ClientConfig and the interceptors an InterceptorProvider
 * supplies. get() pulls both from their providers and creates a new holder on every call.
 */
package com.yandex.android.websearch.net;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientFactory2 implements Factory<HttpClientHolder> {

  private Provider<ClientConfig> configProvider;
  private Provider<InterceptorProvider> interceptorProvider;

  public ClientFactory2(Provider<ClientConfig> configProvider, Provider<InterceptorProvider> interceptorProvider) {
    this.configProvider = configProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public static HttpClientHolder provideClient(ClientConfig config, InterceptorProvider interceptorProvider) {
    final HttpClientHolder clientHolder = new HttpClientHolder(config);
    // The holder's base client is already built by its constructor, so this list does not change
    // that client.
    clientHolder.interceptors = interceptorProvider.provideInterceptors();
    return Preconditions.checkNotNull(clientHolder, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final HttpClientHolder get() {
    return provideClient(configProvider.get(), interceptorProvider.get());
  }
}
