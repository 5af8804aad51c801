/*
 * Builds a NumberInfoTask from five dependencies, wrapping three of them as lazies and resolving
 * two on the spot. The InfoRepository, InfoProvider and OverlayPermissionHelper are not created
 * when the task is built. Each is fetched from its provider on the task's first use of it and then
 * reused. The Dispatcher and DelayedDispatcher are obtained immediately.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.presenter.NumberInfoTask;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;

public final class SearchLoaderFactory implements Factory {
    /**
     * Wrapped lazily, so the repository is resolved only when the task first asks for it.
     */
    private final Provider<InfoRepository> store;

    private final Provider<InfoProvider> mapper;

    /**
     * OverlayPermissionHelper supplier; SearchEngineFactory shows that building one pulls a
     * Context, preferences, a refresher and the config, so deferring it keeps that chain out of
     * task construction.
     */
    private final Provider<OverlayPermissionHelper> search;

    private final Provider<Dispatcher> scheduler;

    private final Provider<DelayedDispatcher> executor;

    private SearchLoaderFactory(Provider<InfoRepository> storeProvider,
                                   Provider<InfoProvider> mapperProvider,
                                   Provider<OverlayPermissionHelper> searchProvider,
                                   Provider<Dispatcher> schedulerProvider,
                                   Provider<DelayedDispatcher> executorProvider) {
        this.store = storeProvider;
        this.mapper = mapperProvider;
        this.search = searchProvider;
        this.scheduler = schedulerProvider;
        this.executor = executorProvider;
    }

    /**
     * Keeps the five providers as given; the lazy wrapping happens only in get.
     */
    public static SearchLoaderFactory create(Provider<InfoRepository> storeProvider,
                                             Provider<InfoProvider> mapperProvider,
                                             Provider<OverlayPermissionHelper> searchProvider,
                                             Provider<Dispatcher> schedulerProvider,
                                             Provider<DelayedDispatcher> executorProvider) {
        return new SearchLoaderFactory(storeProvider,
                                          mapperProvider,
                                          searchProvider,
                                          schedulerProvider,
                                          executorProvider);
    }

    @Override
    public Object get() {
        // DoubleCheck.lazy wraps a provider so that its get runs at most once, on the first
        // Lazy.get, and the result is cached under a lock; fresh wrappers are made on every call
        // here, so two tasks share no cached instance through them.
        return Preconditions.checkNotNull(
                new NumberInfoTask(
                        DoubleCheck.lazy(store),
                        DoubleCheck.lazy(mapper),
                        DoubleCheck.lazy(search),
                        scheduler.get(),
                        executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
