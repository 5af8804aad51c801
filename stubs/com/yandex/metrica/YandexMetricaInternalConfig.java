package com.yandex.metrica;

/**
 * Stand-in for the metrics SDK's configuration: a builder keyed by the API key.
 */
public final class YandexMetricaInternalConfig {

    public static Builder newBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        public final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }
    }
}
