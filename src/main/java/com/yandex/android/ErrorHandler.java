/*
 * Keeps a process-wide Error callback whose default, set in the static initializer, rethrows the
 * Error it receives, plus two volatile flags that both start as true.
 */
package com.yandex.android;

import androidx.annotation.NonNull;

public final class ErrorHandler {

    public interface ErrorCallback {
        void onError(Error error);
    }

    private static volatile ErrorCallback handler;

    public static volatile boolean enabled = true;

    private static volatile boolean active = true;

    static {
        ErrorCallback defaultHandler = throwable -> rethrow(throwable);
        handler = defaultHandler;
    }

    private static void rethrow(@NonNull Error error) {
        throw error;
    }
}
