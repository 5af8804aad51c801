/*
 * Converts a body stream, HTTP status code and headers into a typed Response.
 */
package com.yandex.android.websearch.net;

import java.io.IOException;

public interface ResponseParser<RESP extends Response> {
    RESP parse(okio.BufferedSource source, int httpStatusCode, HeaderMap headerMap) throws IOException;
}
