/*
 * NONE returns null, so the executor adds no User-Agent header unless the request's spec supplies
 * one.
 */
package com.yandex.android.websearch.net;

/**
 * Provides user agent header value.
 */
public interface UserAgentProvider {
    String getUserAgent();

    static String defaultUserAgent() {
        return null;
    }

    UserAgentProvider NONE = UserAgentProvider::defaultUserAgent;
}
