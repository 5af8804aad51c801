package com.yandex.android.websearch.net;

/**
 * The executor calls createTracker once per Call.execute, before the spec is resolved.
 */
public interface TrackerFactory {
    /**
     * Creates a new {@link RequestTracker} for each request.
     */
    RequestTracker createTracker();
}
