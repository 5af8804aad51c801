/*
 * Runs tasks right away or after a delay given in milliseconds.
 */
package com.yandex.android.websearch;

public interface TaskRunner {

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayInMillis);
}
