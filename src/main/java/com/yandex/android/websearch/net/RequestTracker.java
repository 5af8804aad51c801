package com.yandex.android.websearch.net;

/**
 * Observer for network request.
 */
public interface RequestTracker {
    /**
     * Executed immediately before network request.
     */
    void begin();

    /**
     * Executed when request and response are completed successfully.
     */
    void end();

    /**
     * Does nothing on begin or end, for callers that need no request timing.
     */
    RequestTracker NONE = new RequestTracker() {
        @Override
        public void begin() {
        }

        @Override
        public void end() {
        }
    };
}
