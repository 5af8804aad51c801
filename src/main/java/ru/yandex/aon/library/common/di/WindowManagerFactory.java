/*
 * Looks up the WindowManager system service through the Context supplied on each get() call.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;
import android.view.WindowManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This factory creates {@link WindowManager}. Instances are later provided by dagger.
 */
public final class WindowManagerFactory implements Factory<WindowManager> {
    /**
     * Resolved inside get(), so the provider's binding decides which Context, and therefore which
     * WindowManager, is used.
     */
    private final Provider<Context> contextProvider;

    private WindowManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static WindowManagerFactory create(Provider<Context> contextProvider) {
        return new WindowManagerFactory(contextProvider);
    }

    @Override
    public final WindowManager get() {
        // getSystemService returns Object, so the result is cast. A null lookup makes checkNotNull
        // throw NullPointerException with the message below.
        return (WindowManager) Preconditions.checkNotNull(
                (WindowManager) contextProvider.get().getSystemService(Context.WINDOW_SERVICE),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
