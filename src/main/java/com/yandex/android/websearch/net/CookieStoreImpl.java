package com.yandex.android.websearch.net;

import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.websearch.CookiePolicy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Implementation of CookieStore2 that is used through CookieStoreAdapter.
 */
public final class CookieStoreImpl implements CookieStore2 {
    private final Provider<ContractMarker> provider;
    private final CookiePolicy searchHelper;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    CookieStoreImpl(final Provider<ContractMarker> provider,
                    final CookiePolicy searchHelper) {
        this.provider = provider;
        this.searchHelper = searchHelper;
    }

    @Override
    public String getCookie() {
        // The marker is resolved on each call.
        this.provider.get();
        // Joins the unexpired cookies as one Cookie header value, e.g. "a=1; b=2"; none gives null.
        final long now = System.currentTimeMillis();
        final StringBuilder header = new StringBuilder();
        synchronized (cookies) {
            for (final Cookie cookie : cookies.values()) {
                if (cookie.expiresAt() > now) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    header.append(cookie.name()).append('=').append(cookie.value());
                }
            }
        }
        return header.length() == 0 ? null : header.toString();
    }

    @Override
    public void storeCookies(final List<String> cookies, final String url) {
        // A null or empty list returns before the marker provider is touched.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        // The marker is resolved once per non-empty batch. Each cookie that parses for the url is
        // then passed to the policy with the url, in list order.
        this.provider.get();
        final HttpUrl httpUrl = HttpUrl.parse(url);
        for (final String cookieValue : cookies) {
            // A cookie the policy accepts replaces any stored cookie of the same name.
            final Cookie cookie = httpUrl == null ? null : Cookie.parse(httpUrl, cookieValue);
            if (cookie != null && this.searchHelper.shouldAcceptCookie(url, cookieValue)) {
                synchronized (this.cookies) {
                    this.cookies.put(cookie.name(), cookie);
                }
            }
        }
    }
}
