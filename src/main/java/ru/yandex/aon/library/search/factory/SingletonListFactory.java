/*
 * Puts the HeaderInterceptor from its provider into a one-element, read-only list, fetching the
 * interceptor anew on each get call.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.network.interceptors.HeaderInterceptor;

/**
 * Создаём неизменяемый список из одного элемента
 */
public final class SingletonListFactory implements Factory {
    private final Provider<HeaderInterceptor> source;

    private SingletonListFactory(Provider<HeaderInterceptor> sourceProvider) {
        this.source = sourceProvider;
    }

    public static SingletonListFactory create(Provider<HeaderInterceptor> sourceProvider) {
        return new SingletonListFactory(sourceProvider);
    }

    @Override
    public Object get() {
        // The result always has size 1 and rejects add, remove and set with
        // UnsupportedOperationException; a null interceptor would still be stored, since only the
        // list itself is null-checked.
        return Preconditions.checkNotNull(Collections.unmodifiableList(Collections.singletonList(source.get())),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
