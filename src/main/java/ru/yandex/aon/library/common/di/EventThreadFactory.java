/*
 * Wraps the Handler from its provider in a new HandlerDispatcher and exposes it as a
 * DelayedDispatcher, so dependents see only the dispatcher interface.
 */
package ru.yandex.aon.library.common.di;

import android.os.Handler;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.HandlerDispatcher;

public final class EventThreadFactory implements Factory<DelayedDispatcher> {
    private final Provider<Handler> handlerProvider;

    private EventThreadFactory(Provider<Handler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    public static EventThreadFactory create(Provider<Handler> handlerProvider) {
        return new EventThreadFactory(handlerProvider);
    }

    @Override
    public final DelayedDispatcher get() {
        // The Handler is fetched on each get(), so each dispatcher wraps whatever Handler the
        // provider returns at that moment.
        Handler handler = handlerProvider.get();
        return (DelayedDispatcher) Preconditions.checkNotNull(
                new HandlerDispatcher(handler),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
