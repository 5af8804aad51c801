/*
 * Forwards getCookie and storeCookies unchanged to the wrapped CookieStore2. The NetModule is
 * stored in a field, but neither method reads it.
 */
package com.yandex.android.websearch.net;

import java.util.List;

// Exposes a CookieStore2 through the CookieStore interface.
final class CookieStoreAdapter implements CookieStore {
    final NetModule module;
    final CookieStore2 cookieStore;

    CookieStoreAdapter(NetModule module, CookieStore2 cookieStore) {
        this.module = module;
        this.cookieStore = cookieStore;
    }

    @Override
    public final String getCookie() {
        return cookieStore.getCookie();
    }

    @Override
    public final void storeCookies(List<String> cookies, String url) {
        cookieStore.storeCookies(cookies, url);
    }
}
