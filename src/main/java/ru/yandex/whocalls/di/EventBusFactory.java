/*
 * Supplies an EventBus from WebSearchModule.provideEventBus, throwing NullPointerException with a
 * message if the module returns null.
 */
package ru.yandex.whocalls.di;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory {
    public static EventBus provideEventBus() {
        return Preconditions.checkNotNull(WebSearchModule.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideEventBus();
    }
}
