package com.yandex.browser.base.views;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the search site's addresses.
 */
public final class UrlUtils {

    private static final String DEFAULT_TLD = "com";
    private static final Map<String, String> TLD_BY_COUNTRY = new HashMap<>();

    static {
        TLD_BY_COUNTRY.put("RU", "ru");
        TLD_BY_COUNTRY.put("UA", "ua");
        TLD_BY_COUNTRY.put("BY", "by");
        TLD_BY_COUNTRY.put("KZ", "kz");
        TLD_BY_COUNTRY.put("UZ", "uz");
        TLD_BY_COUNTRY.put("TR", "com.tr");
    }

    private UrlUtils() {
    }

    /**
     * The search site's top-level domain for an upper-case ISO country code; "com" for the rest.
     */
    public static String getYandexTldFor(String countryIso) {
        String tld = TLD_BY_COUNTRY.get(countryIso);
        return tld != null ? tld : DEFAULT_TLD;
    }
}
