/*
 * Supplies a new UuidHolder on every `get` call, so each injected holder caches its own session
 * id.
 */
package com.yandex.android.startup;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

public final class UuidHolderFactory implements Factory<UuidHolder> {
    @Override
    public final UuidHolder get() {
        return provideUuidHolder();
    }

    public static UuidHolder provideUuidHolder() {
        return checkNotNull(new UuidHolder(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
