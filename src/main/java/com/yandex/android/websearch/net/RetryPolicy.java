package com.yandex.android.websearch.net;

public interface RetryPolicy {

    /**
     * A RetryHandler.Policy. Default adds no members.
     */
    interface Factory extends RetryHandler.Policy {

        final class Default implements Factory {
        }
    }
}
