/*
 * Dagger factory with no inputs; it returns CoreModule's executor and throws a
 * NullPointerException with the fixed message if that is null.
 */
package ru.yandex.whocalls.di;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExecutorFactory implements Factory {
    public static ExecutorService provideExecutor() {
        return Preconditions.checkNotNull(CoreModule.INSTANCE.provideExecutor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideExecutor(); }
}
