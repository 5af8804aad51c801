/*
 * Supplies a base user agent string.
 */
package com.yandex.android.websearch;

public interface UserAgentProvider {
    String getUserAgent();
}
