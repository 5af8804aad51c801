/*
 * Dagger factory that supplies the context stored in a holder. A null context fails immediately
 * with a NullPointerException carrying the message.
 */
package com.yandex.android.websearch;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory {
    private ContextHolder holder;

    public ContextProvider(ContextHolder holder) {
        this.holder = holder;
    }

    public static Context provideContext(ContextHolder holder) {
        return Preconditions.checkNotNull(holder.context, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        return provideContext(this.holder);
    }
}
