package com.yandex.android.websearch.net;

public final class ClientConfig {

  /**
   * Customization of the initial settings for http client.
   */
  public interface Customizer {
    /**
     * No customisation default impl
     */
    Customizer NONE = config -> {
      //nothing should be done
    };

    /**
     * Customize passed initial set of the settings.
     *
     * @param config initial settings
     */
    void apply(ClientConfig config);
  }

  /**
   * Name of the header that carries each request's extra header value.
   */
  String extraHeaderName;
  /**
   * Timeouts are in seconds as applied by HttpClientHolder. In OkHttp, 0 means no timeout.
   */
  long connectTimeout;
  long readTimeout;
  long writeTimeout;
  /**
   * Redirects are followed unless a customizer clears this flag.
   */
  boolean followRedirects = true;
}
