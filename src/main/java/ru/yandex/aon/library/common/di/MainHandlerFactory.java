/*
 * Shared factory that returns a new Handler bound to the main looper on every get() call.
 */
package ru.yandex.aon.library.common.di;

import android.os.Handler;
import android.os.Looper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainHandlerFactory implements Factory<Handler> {
    /**
     * Lazy holder: the JVM creates INSTANCE once, when getInstance() first touches this class.
     */
    private static final class SingletonHolder {
        private static final MainHandlerFactory INSTANCE = new MainHandlerFactory();
    }

    public static MainHandlerFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Handler get() {
        // Because the Handler is bound to getMainLooper(), messages posted through it run on the
        // main thread, whichever thread calls get().
        return (Handler) Preconditions.checkNotNull(
                new Handler(Looper.getMainLooper()),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
