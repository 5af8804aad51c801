/*
 * Holds the single ClientConfig that ConfigFactory customizes: a 60-second connect timeout,
 * 40-second read and write timeouts, and redirects followed.
 */
package com.yandex.android.websearch.net;

public final class TimeoutModule {
  final ClientConfig config;

  public TimeoutModule() {
    final ClientConfig clientConfig = new ClientConfig();
    clientConfig.connectTimeout = 60;
    clientConfig.readTimeout = 40;
    clientConfig.writeTimeout = 40;
    this.config = clientConfig;
  }
}
