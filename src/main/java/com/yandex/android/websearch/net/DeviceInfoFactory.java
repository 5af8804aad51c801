/*
 * Supplies the FontProvider from NetModule.createDeviceInfo, which wraps the given Context in a
 * new SystemFontProvider. get() resolves the Context provider on each call. provideDeviceInfo
 * takes the Context directly. Both throw NullPointerException on a null result.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import com.yandex.android.util.FontProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeviceInfoFactory implements Factory {
    private Provider<Context> context;

    public DeviceInfoFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Context appContext = (Context) context.get();
        FontProvider result = NetModule.createDeviceInfo(appContext);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static FontProvider provideDeviceInfo(Context context) {
        FontProvider result = NetModule.createDeviceInfo(context);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
