/*
 * Wraps a base OkHttpClient that is built once from a ClientConfig, whose timeouts are read as
 * seconds, and derives clients with interceptors on demand. The constructor clears the builder's
 * interceptors, applies the timeouts and the redirect flag, lets NetworkConfig adjust the builder
 * and then builds. withInterceptors sorts the given items by level and splits them between
 * application and network interceptors on a copy of the base client's builder.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.util.IterableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holder class which contains client and enables to substitute interceptor at runtime
 */
public final class HttpClientHolder {

  final ClientConfig config;

  /**
   * Defaults to an empty list until ClientFactory2 replaces it after construction.
   */
  Collection<? extends LevelledItem> interceptors = Collections.emptyList();

  private final OkHttpClient client;

  public HttpClientHolder(ClientConfig config) {
    this(new OkHttpClient.Builder(), config);
  }

  private HttpClientHolder(final OkHttpClient.Builder builder, final ClientConfig config) {
    OkHttpClient.Builder builder1 = builder;
    // Clearing both lists means the base client starts with no interceptors from the passed
    // builder.
    builder1.networkInterceptors().clear();
    builder1.interceptors().clear();
    builder1.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
    builder1.readTimeout(config.readTimeout, TimeUnit.SECONDS);
    builder1.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
    builder1.followRedirects(config.followRedirects);
    // Runs after the config values are set, so it sees them and may change them before build.
    NetworkConfig.getInstance().configure(builder1);
    this.client = builder1.build();
    this.config = config;
  }

  /**
   * Returns the base client if there are no interceptors, otherwise builds a new client with the given
   * interceptors sorted by level.
   *
   * @param interceptors set of interceptors
   * @return built client
   */

  public OkHttpClient withInterceptors(final Iterable<? extends LevelledItem> interceptors) {
    // Empty input returns the shared base client itself and creates no new builder.
    if (!interceptors.iterator().hasNext()) {
      return client;
    }
    OkHttpClient.Builder clientBuilder = client.newBuilder();
    // newBuilder copies the base client's interceptors, and clearing them leaves only the given
    // items in the result.
    clientBuilder.networkInterceptors().clear();
    clientBuilder.interceptors().clear();
    final List<LevelledItem> array = new ArrayList<>();
    IterableUtils.addAll(interceptors, array);
    Collections.sort(array, LevelledItem.BY_LEVEL);
    for (final LevelledItem interceptor : array) {
      final Interceptor finalInterceptor = interceptor.getValue();
      // Items whose level is below VisibilityLevel.DEFAULT become application interceptors, and
      // those at DEFAULT or above become network interceptors; each list keeps the sorted order.
      final List<Interceptor> interceptorsList = interceptor.getLevel().compareTo(VisibilityLevel.DEFAULT) < 0 ?
          clientBuilder.interceptors() : clientBuilder.networkInterceptors();
      interceptorsList.add(finalInterceptor);
    }
    return clientBuilder.build();
  }

}
