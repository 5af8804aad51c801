package com.yandex.metrica;

/**
 * Stand-in for the metrics SDK's reporter; YandexMetricaInternal.getReporter hands out one that
 * logs what it is given.
 */
public interface IReporterInternal {
    void reportError(String message, Throwable error);

    void reportError(String message, String details, Throwable error);

    void putAppEnvironmentValue(String key, String value);
}
