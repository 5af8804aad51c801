/*
 * RequestListener that forwards each request lifecycle event to one static InitGuard call: start
 * goes to ensureStarted, finish to reset, and error to ensureInitialized.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.InitGuard;

public final class ListenerAdapter implements HttpExecutor.RequestListener {
    private final com.yandex.android.metrics.MetricsBridge reporter;

    ListenerAdapter(final com.yandex.android.metrics.MetricsBridge reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onStart() {
        InitGuard.ensureStarted();
    }

    @Override
    public void onFinish() {
        InitGuard.reset();
    }

    @Override
    public void onError() {
        InitGuard.ensureInitialized();
    }
}
