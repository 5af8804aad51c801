/*
 * Cookie storage contract: getCookie returns one string, and storeCookies takes a list plus one
 * string.
 */
package com.yandex.android.websearch.net;

import java.util.List;

public interface CookieStore2
{
    public abstract String getCookie();
    
    public abstract void storeCookies(final List<String> p0, final String p1);
}
