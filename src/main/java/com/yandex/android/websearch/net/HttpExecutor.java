/*
 * Defines the contract for running a NetRequest. execute wraps a request in a Call, and that
 * Call's execute() performs the blocking exchange and returns the parsed response or throws
 * IOException. RequestListener and RequestRejector are hooks an executor invokes around each call,
 * and each has a constant that does nothing.
 */
package com.yandex.android.websearch.net;

import java.io.IOException;

public interface HttpExecutor {
    <RESP extends Response> Call<RESP> execute(NetRequest<RESP> request);

    interface Call<RESULT> {
        RESULT execute() throws IOException;
    }

    interface RequestListener {
        void onStart();
        void onFinish();
        void onError();

        RequestListener NONE = new RequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * Rejector wants to interfere with network requests.
     */
    interface RequestRejector {
        void rejectIfNeeded(NetRequest<?> request);

        static void allowAll(final NetRequest<?> request) {
            // do nothing
        }

        RequestRejector ALLOW_ALL = RequestRejector::allowAll;
    }
}
