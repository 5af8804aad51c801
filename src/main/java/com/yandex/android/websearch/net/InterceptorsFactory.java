/*
 * Supplies the InterceptorProvider from NetModule.createInterceptorProvider, with the
 * NetworkEventListener bound into it. get() uses the NetModule given at construction and resolves
 * the listener on each call. provideInterceptorProvider takes both directly. The provider returned
 * captures that listener once but builds a new interceptor list on every provideInterceptors call.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.net.logging.NetworkEventListener;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class InterceptorsFactory implements Factory {
    private NetModule module;
    private Provider<NetworkEventListener> eventListener;

    public InterceptorsFactory(NetModule module, Provider<NetworkEventListener> eventListener) {
        this.module = module;
        this.eventListener = eventListener;
    }

    @Override
    public final Object get() {
        NetModule netModule = module;
        NetworkEventListener listener = (NetworkEventListener) eventListener.get();
        InterceptorProvider result = netModule.createInterceptorProvider(listener);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static InterceptorProvider provideInterceptorProvider(NetModule instance, NetworkEventListener eventListener) {
        InterceptorProvider result = instance.createInterceptorProvider(eventListener);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
