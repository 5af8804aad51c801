/*
 * Builds a SpamCheckTask from an InfoProvider, a Dispatcher and a DelayedDispatcher, resolving all
 * three providers on each get call so that every request gets a new task. The lookup, info and
 * result factories here use the same argument pattern and differ only in the first dependency.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.presenter.SpamCheckTask;
import ru.yandex.aon.library.search.api.InfoProvider;

public final class SearchHandlerFactory implements Factory {
    /**
     * InfoProvider passed as the task's first argument.
     */
    private final Provider<InfoProvider> mapper;

    /**
     * Dispatcher passed as the second argument.
     */
    private final Provider<Dispatcher> scheduler;

    /**
     * DelayedDispatcher passed as the third argument.
     */
    private final Provider<DelayedDispatcher> executor;

    private SearchHandlerFactory(Provider<InfoProvider> mapperProvider,
                                    Provider<Dispatcher> schedulerProvider,
                                    Provider<DelayedDispatcher> executorProvider) {
        this.mapper = mapperProvider;
        this.scheduler = schedulerProvider;
        this.executor = executorProvider;
    }

    /**
     * Stores the providers unchanged; none is called before get.
     */
    public static SearchHandlerFactory create(Provider<InfoProvider> mapperProvider,
                                                 Provider<Dispatcher> schedulerProvider,
                                                 Provider<DelayedDispatcher> executorProvider) {
        return new SearchHandlerFactory(mapperProvider,
                                           schedulerProvider,
                                           executorProvider);
    }

    @Override
    public Object get() {
        // Arguments are evaluated left to right, so the providers run in the order info provider,
        // dispatcher, delayed dispatcher before the constructor is entered.
        return Preconditions.checkNotNull(new SpamCheckTask(
                        mapper.get(),
                        scheduler.get(),
                        executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
