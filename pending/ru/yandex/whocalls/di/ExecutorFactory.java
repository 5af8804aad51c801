package ru.yandex.whocalls.di;

import java.util.concurrent.ExecutorService;

/**
 * Takes no inputs; every get() call goes back to CoreModule.provideExecutor.
 */
public final class ExecutorFactory implements a.a.b_2 {
    public static ExecutorService provideExecutor() {
        return a.a.e.a(CoreModule.INSTANCE.provideExecutor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideExecutor(); }
}
