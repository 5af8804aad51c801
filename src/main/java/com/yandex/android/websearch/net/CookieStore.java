package com.yandex.android.websearch.net;

import java.util.List;

public interface CookieStore {
    /**
     * Returns cookie header value or null.
     */
    String getCookie();

    /**
     * Stores {@code cookies} from request with {@code url}.
     */
    void storeCookies(List<String> cookies, String url);

    /**
     * No-op store that never supplies a cookie header and discards everything passed to
     * storeCookies.
     */
    CookieStore EMPTY = new CookieStore() {
        @Override
        public String getCookie() {
            return null;
        }

        @Override
        public void storeCookies(final List<String> cookies, final String url) {

        }
    };
}
