/*
 * Builds a two-element, read-only list of OkHttp interceptors, with the cache interceptor first
 * and the request-logging interceptor second. Both providers are queried on every get call, so
 * each list holds whatever instances they return at that moment.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

import java.util.Arrays;
import java.util.Collections;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.network.interceptors.CacheInterceptor;
import ru.yandex.aon.library.search.data.network.interceptor.RequestLogInterceptor;

/**
 * Создаём неизменяемый список из двух элементов {@link Interceptor}
 */
public final class PairListFactory implements Factory {
    /**
     * Source of the element at index 0.
     */
    private final Provider<CacheInterceptor> primary;

    /**
     * Source of the element at index 1.
     */
    private final Provider<RequestLogInterceptor> secondary;

    /**
     * Both provided types must be assignable to Interceptor, because they are stored in an Interceptor[] array.
     */
    private PairListFactory(Provider<CacheInterceptor>  primaryProvider, Provider<RequestLogInterceptor>  secondaryProvider) {
        this.primary = primaryProvider;
        this.secondary = secondaryProvider;
    }

    public static PairListFactory create(Provider<CacheInterceptor>  primaryProvider, Provider<RequestLogInterceptor>  secondaryProvider) {
        return new PairListFactory(primaryProvider, secondaryProvider);
    }

    @Override
    public Object get() {
        // Arrays.asList gives a fixed-size view and the unmodifiable wrapper also blocks set, so
        // add, remove or set on the result throws UnsupportedOperationException; only the list is
        // null-checked, so a null interceptor would still be stored.
        return Preconditions.checkNotNull(
                Collections.unmodifiableList(Arrays.asList(new Interceptor[]{
                        primary.get(),
                        secondary.get()})),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
