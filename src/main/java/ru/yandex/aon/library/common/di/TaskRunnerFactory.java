/*
 * Turns the ExecutorService from its provider into a Dispatcher by wrapping it in a new
 * ExecutorDispatcher on every get() call, so code that depends on Dispatcher never references the
 * executor directly.
 */
package ru.yandex.aon.library.common.di;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.dispatch.ExecutorDispatcher;

public final class TaskRunnerFactory implements Factory<Dispatcher> {
    private final Provider<ExecutorService> executorProvider;

    private TaskRunnerFactory(Provider<ExecutorService> executorProvider) {
        this.executorProvider = executorProvider;
    }

    public static TaskRunnerFactory create(Provider<ExecutorService> executorProvider) {
        return new TaskRunnerFactory(executorProvider);
    }

    @Override
    public final Dispatcher get() {
        // Resolved per call and held only in this local, so the executor's creation and shutdown
        // stay with whatever supplies the provider.
        ExecutorService executor = executorProvider.get();
        return (Dispatcher) Preconditions.checkNotNull(
                new ExecutorDispatcher(executor),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
