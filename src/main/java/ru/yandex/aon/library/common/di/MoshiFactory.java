/*
 * Shared factory that builds a new Moshi instance on each get() call. The builder registers no
 * custom adapters, so only Moshi's built-in adapters are available.
 */
package ru.yandex.aon.library.common.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MoshiFactory implements Factory<Moshi> {
    /**
     * Lazy holder: the single INSTANCE is created when getInstance() first loads this class.
     */
    private static final class SingletonHolder {
        private static final MoshiFactory INSTANCE = new MoshiFactory();
    }

    public static MoshiFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Moshi get() {
        return (Moshi) Preconditions.checkNotNull(
                new Moshi.Builder().build(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
