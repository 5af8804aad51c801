/*
 * Helpers that derive the logged request type and the request body size from an OkHttp request.
 */
package com.yandex.android.websearch.net.logging;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class NetLogUtils {

    /**
     * Returns 0 for no body, an unknown length (-1) or an IOException, so callers never see a
     * negative size.
     */
    static long contentLength(RequestBody body) {
        try {
            final long length = body == null ? 0 : body.contentLength();
            return length > 0 ? length : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The local request type header takes priority. Otherwise the host is used, or the literal
     * "empty" when the host is empty.
     */
    public static String requestType(Request request) {
        final String extra = request.header("X-Local-App-Request-Type");
        if (extra != null) {
            return extra;
        }
        final String host = request.url().host();
        return TextUtils.isEmpty(host) ? "empty" : host;
    }
}
