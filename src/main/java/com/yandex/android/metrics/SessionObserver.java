/*
 * Declares no methods; NONE is an empty implementation for places that require an observer.
 */
package com.yandex.android.metrics;

public interface SessionObserver {
    SessionObserver NONE = new SessionObserver() {
    };
}
