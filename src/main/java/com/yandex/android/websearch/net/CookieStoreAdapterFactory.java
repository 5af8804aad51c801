/*
 * Wraps a CookieStore2 in a CookieStoreAdapter, together with the NetModule given at construction.
 * get() resolves the CookieStore2 provider on each call, so each call yields a new adapter.
 * provideCookieStoreAdapter builds one from values passed in directly. Both keep a null check that
 * throws NullPointerException.
 */
package com.yandex.android.websearch.net;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CookieStoreAdapterFactory implements Factory {
    private NetModule module;
    private Provider<CookieStore2> cookieStore;

    public CookieStoreAdapterFactory(NetModule module, Provider<CookieStore2> cookieStore) {
        this.module = module;
        this.cookieStore = cookieStore;
    }

    @Override
    public final Object get() {
        NetModule netModule = module;
        // The store is fetched afresh here, so the adapter wraps whatever instance the provider
        // yields at this call.
        CookieStore2 store = (CookieStore2) cookieStore.get();
        CookieStore result = new CookieStoreAdapter(netModule, store);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static CookieStore provideCookieStoreAdapter(NetModule netModule, CookieStore2 cookieStore) {
        CookieStore result = new CookieStoreAdapter(netModule, cookieStore);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
