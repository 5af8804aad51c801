/*
 * Wraps a ContractMarker provider unresolved; the holder stores it and never calls get() on it.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.webview.marker.ContractMarker;

import javax.inject.Provider;

public final class ProviderHolder {

    private final Provider<ContractMarker> provider;

    public ProviderHolder(final Provider<ContractMarker> provider) {
        this.provider = provider;
    }
}
