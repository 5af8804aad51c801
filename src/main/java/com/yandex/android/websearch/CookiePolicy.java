/*
 * Cookie acceptance rule, with a default policy that accepts every cookie for every URI.
 */
package com.yandex.android.websearch;

public interface CookiePolicy {
    CookiePolicy ACCEPT_ALL = (uri, cookie) -> acceptAll(uri, cookie);

    boolean shouldAcceptCookie(String uri, String cookie);

    static boolean acceptAll(String uri, String cookie) {
        return true;
    }
}
