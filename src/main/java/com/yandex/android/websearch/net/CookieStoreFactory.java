/*
 * Builds the CookieStore2 through NetModule.createCookieStore, which returns a CookieStoreImpl.
 * Only the CookiePolicy is resolved up front. The ContractMarker provider is handed over
 * unresolved, and CookieStoreImpl calls get() on it at every getCookie and at every non-empty
 * storeCookies batch.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.websearch.CookiePolicy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CookieStoreFactory implements Factory {
    private Provider<ContractMarker> contractMarker;
    private Provider<CookiePolicy> cookiePolicy;

    public CookieStoreFactory(Provider<ContractMarker> contractMarker, Provider<CookiePolicy> cookiePolicy) {
        this.contractMarker = contractMarker;
        this.cookiePolicy = cookiePolicy;
    }

    @Override
    public final Object get() {
        CookiePolicy policy = (CookiePolicy) cookiePolicy.get();
        // Passing the provider itself defers each ContractMarker lookup to the store's own calls,
        // not to this factory.
        CookieStore2 result = NetModule.createCookieStore(contractMarker, policy);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static CookieStore2 provideCookieStore(Provider<ContractMarker> contractProvider, CookiePolicy policy) {
        CookieStore2 result = NetModule.createCookieStore(contractProvider, policy);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
