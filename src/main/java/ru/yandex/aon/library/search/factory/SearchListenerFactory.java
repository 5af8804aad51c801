/*
 * Builds a ContactInfoTask from an InfoStorage, a Dispatcher and a DelayedDispatcher. Each get
 * call resolves all three providers and returns a new task, so tasks are never shared between
 * injection sites by this factory.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.search.presenter.ContactInfoTask;
import ru.yandex.aon.library.search.api.InfoStorage;

public final class SearchListenerFactory implements Factory {
    /**
     * InfoStorage passed as the task's first argument.
     */
    private final Provider<InfoStorage> source;

    /**
     * Dispatcher passed as the second argument.
     */
    private final Provider<Dispatcher> scheduler;

    /**
     * DelayedDispatcher passed as the third argument.
     */
    private final Provider<DelayedDispatcher> executor;

    private SearchListenerFactory(Provider<InfoStorage> sourceProvider,
                                     Provider<Dispatcher> schedulerProvider,
                                     Provider<DelayedDispatcher> executorProvider) {
        this.source = sourceProvider;
        this.scheduler = schedulerProvider;
        this.executor = executorProvider;
    }

    /**
     * Stores the providers unchanged; none is called before get.
     */
    public static SearchListenerFactory create(Provider<InfoStorage> sourceProvider,
                                                  Provider<Dispatcher> schedulerProvider,
                                                  Provider<DelayedDispatcher> executorProvider) {
        return new SearchListenerFactory(sourceProvider,
                                            schedulerProvider,
                                            executorProvider);
    }

    @Override
    public Object get() {
        // Arguments are evaluated left to right, so storage, dispatcher and delayed dispatcher are
        // resolved in that order; an exception in any of them stops task construction.
        return Preconditions.checkNotNull(new ContactInfoTask(
                            source.get(),
                            scheduler.get(),
                            executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
