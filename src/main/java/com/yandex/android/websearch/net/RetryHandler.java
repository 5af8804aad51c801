/*
 * Holds only the empty Policy interface, which RetryPolicy.Factory extends.
 */
package com.yandex.android.websearch.net;

public interface RetryHandler {

    interface Policy {
    }
}
