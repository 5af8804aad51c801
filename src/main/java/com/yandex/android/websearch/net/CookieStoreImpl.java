package com.yandex.android.websearch.net;

import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.websearch.CookiePolicy;

import java.util.List;

import javax.inject.Provider;

/**
 * Implementation of CookieStore2 that is used through CookieStoreAdapter.
 */
public final class CookieStoreImpl implements CookieStore2 {
    private final Provider<ContractMarker> provider;
    private final CookiePolicy searchHelper;

    CookieStoreImpl(final Provider<ContractMarker> provider,
                    final CookiePolicy searchHelper) {
        this.provider = provider;
        this.searchHelper = searchHelper;
    }

    @Override
    public String getCookie() {
        // The marker is resolved on each call.
        this.provider.get();
        return null;
    }

    @Override
    public void storeCookies(final List<String> cookies, final String url) {
        // A null or empty list returns before the marker provider is touched.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        // The marker is resolved once per non-empty batch. Each cookie is then passed to the
        // policy with the url, in list order.
        this.provider.get();
        for (final String cookieValue : cookies) {
            this.searchHelper.shouldAcceptCookie(cookieValue, url);
        }
    }
}
