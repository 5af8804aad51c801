/*
 * Supplies HttpExecutor.RequestRejector.ALLOW_ALL through NetModule.createExecutorConfig. Neither
 * get() nor provideExecutorConfig takes input, and both return that one shared constant on every
 * call.
 */
package com.yandex.android.websearch.net;

import dagger.internal.Factory;

public final class ExecutorConfigFactory implements Factory {
    @Override
    public final Object get() {
        HttpExecutor.RequestRejector result = NetModule.createExecutorConfig();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static HttpExecutor.RequestRejector provideExecutorConfig() {
        HttpExecutor.RequestRejector result = NetModule.createExecutorConfig();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
