package com.yandex.android.websearch.net;

import android.net.Uri;

public interface NetRequest<RESP extends Response> {
    Spec<RESP> getSpec() throws SearchException, InterruptedException;
    Options getOptions();

    interface Spec<RESP extends Response> {
        Uri getUri() throws ServiceException;
        HeaderMap getHeaders();
        ResponseParser<RESP> getResponseParser();
    }

    /**
     * Read by OkHttpExecutor on every execution; getPayload, getTag, getExtraHeaderValue and
     * getCookieStore may return null.
     */
    interface Options {
        // Optional
        Payload getPayload();

        /**
         * Adds cookies to request header.
         */
        boolean sendCookies();

        /**
         * Use this flag to control whether {@link com.yandex.android.websearch.net.CookieStore} will be modified with <b>this request</b>.
         */
        boolean saveCookies();

        /**
         * Zero or less means no per-request timeout, and the executor then picks one by network
         * type.
         */
        int getTimeoutSeconds();

        // Optional
        String getTag();

        // Optional
        String getExtraHeaderValue();

        // Optional, used both for getting cookies from CookieStore if {@link Builder#sendCookies} is true
        // And for storing cookies to CookieStore if {@link Builder#saveCookies} is true
        com.yandex.android.websearch.net.CookieStore getCookieStore();
    }

    interface Payload {}

    /**
     * Unset fields give no payload, no cookies sent or saved, no tag, and timeout -1, which defers
     * to the network-based default.
     */
    final class Builder {
        int timeoutSeconds = -1;
        public boolean sendCookies = false;
        boolean saveCookies = false;
        String tag;
        public String extraHeaderValue = null;
        com.yandex.android.websearch.net.CookieStore cookieStore;
        Payload payload = null;

        public Options build() {
            // The returned Options reads the builder fields on each call, so later changes to this
            // builder show through.
            return new Options() {
                @Override
                public Payload getPayload() {
                    return payload;
                }

                @Override
                public boolean sendCookies() {
                    return sendCookies;
                }

                @Override
                public boolean saveCookies() {
                    return saveCookies;
                }

                @Override
                public int getTimeoutSeconds() {
                    return timeoutSeconds;
                }

                @Override
                public String getTag() {
                    return tag;
                }

                @Override
                public String getExtraHeaderValue() {
                    return extraHeaderValue;
                }

                @Override
                public CookieStore getCookieStore() {
                    return cookieStore;
                }
            };
        }
    }
}
