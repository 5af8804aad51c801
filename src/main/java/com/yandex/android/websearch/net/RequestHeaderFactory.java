/*
 * Supplies the ClientConfig customizer from NetModule.createRequestHeaderSetter, which sets each
 * config's extraHeaderName to a fixed value. Neither get() nor the static method takes input.
 */
package com.yandex.android.websearch.net;

import dagger.internal.Factory;

public final class RequestHeaderFactory implements Factory {
    @Override
    public final Object get() {
        ClientConfig.Customizer result = NetModule.createRequestHeaderSetter();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static ClientConfig.Customizer provideRequestHeaderSetter() {
        ClientConfig.Customizer result = NetModule.createRequestHeaderSetter();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
