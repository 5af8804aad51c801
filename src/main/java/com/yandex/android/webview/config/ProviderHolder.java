/*
 * Abstract holder of a Contract with a swappable static factory for creating instances.
 */
package com.yandex.android.webview.config;

import com.yandex.android.webview.Contract;

import javax.inject.Provider;

public abstract class ProviderHolder {
    /**
     * Volatile, so a factory that one thread replaces is seen by the others; by default it
     * produces null.
     */
    private static volatile Provider<ProviderHolder> factory = ProviderHolder::createDefault;

    private final Contract contract;

    public ProviderHolder(Contract contract) {
        this.contract = contract;
    }

    private static ProviderHolder createDefault() {
        return null;
    }
}
