package com.yandex.android.websearch;

/**
 * Settings of the web search. Holds the store of the "dagger wake upper" values, which the host
 * app keeps in its own preferences.
 */
public final class WebSearchSettings {

    private WebSearchSettings() {
    }

    public interface DaggerWakeUpperStore {

        String getDaggerWakeUpper(String suffix);

        void setDaggerWakeUpper(String suffix, String userAgent);
    }
}
