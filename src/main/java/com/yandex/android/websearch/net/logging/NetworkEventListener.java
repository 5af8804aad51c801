/*
 * Callbacks for network logging. onRequest receives a registry on which a listener can wait for
 * completion, and onResponse receives the finished timings, status and body size.
 */
package com.yandex.android.websearch.net.logging;

public interface NetworkEventListener {

    interface CompletionRegistry {

        interface CompletionListener {

            void onComplete(NetworkEventListener.ResponseInfo info);
        }

        void setCompletionListener(CompletionListener listener);
    }

    interface ResponseInfo {

        String url();

        long startTime();

        long endTime();

        long elapsedTime();

        int statusCode();

        long bodySize();
    }

    void onResponse(ResponseInfo info);

    void onRequest(CompletionRegistry registry);
}
