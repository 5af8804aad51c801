/*
 * Wraps a response body so that reads pass through a SpyingSource, which is given the
 * CloseListener; content type and length come straight from the wrapped body. The delegate's
 * source is fetched once in the constructor, and source() always returns the same buffered
 * wrapper.
 */
package com.yandex.android.websearch.net.logging;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

public final class LoggingResponseBody extends ResponseBody {

  private final ResponseBody delegate;
  private final BufferedSource source;

  LoggingResponseBody(final ResponseBody response, final CloseListener onClose) {
    this.delegate = response;
    BufferedSource bufferedSource = delegate.source();
    this.source = Okio.buffer(new SpyingSource(bufferedSource, onClose));
  }

  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  @Override
  public long contentLength() {
    return delegate.contentLength();
  }

  @Override
  public BufferedSource source() {
    return source;
  }

}
