/*
 * Supplies NetworkMappers through Dagger's Factory interface: one shared factory object is reached
 * via getInstance, and each get call builds a fresh mapper that needs no dependencies.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.yandex.aon.library.search.questionary.mapper.NetworkMappers;

public final class DefaultFactory implements Factory {
    /**
     * The holder class is initialized only on first access to INSTANCE, so JVM class-init locking
     * makes creation lazy and thread-safe without explicit locks.
     */
    static final class InstanceHolder {
        private static final DefaultFactory INSTANCE = new DefaultFactory();
    }

    public static DefaultFactory getInstance() {
        return DefaultFactory.InstanceHolder.INSTANCE;
    }
    @Override
    public Object get() {
        return Preconditions.checkNotNull(
                new NetworkMappers(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
