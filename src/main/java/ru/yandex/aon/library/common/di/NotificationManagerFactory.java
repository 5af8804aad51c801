/*
 * Looks up the platform NotificationManager system service through the Context supplied on each
 * get() call.
 */
package ru.yandex.aon.library.common.di;

import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This factory creates {@link NotificationManager}. Instances are later provided by dagger.
 */
public final class NotificationManagerFactory implements Factory<NotificationManager> {
    /**
     * Resolved inside get(), so the Context bound to this provider determines which service
     * instance is returned.
     */
    private final Provider<Context> contextProvider;

    private NotificationManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static NotificationManagerFactory create(Provider<Context> contextProvider) {
        return new NotificationManagerFactory(contextProvider);
    }

    @Override
    public final NotificationManager get() {
        // getSystemService returns Object, hence the cast. If the lookup yields null, checkNotNull
        // throws NullPointerException with the message below instead of passing null on.
        return (NotificationManager) Preconditions.checkNotNull(
                (NotificationManager) contextProvider.get().getSystemService(Context.NOTIFICATION_SERVICE),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
