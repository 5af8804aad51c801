/*
 * Exposes the executorService field of a WhoCallsConfig as an injectable value. The config is
 * fetched from the provider on every get call, and the field is read at that moment.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.WhoCallsConfig;

public final class ExecutorServiceFactory implements Factory {
    private final Provider<WhoCallsConfig> searchComponent;

    private ExecutorServiceFactory(Provider<WhoCallsConfig> searchComponentProvider) {
        this.searchComponent = searchComponentProvider;
    }

    public static ExecutorServiceFactory create(Provider<WhoCallsConfig> searchComponentProvider) {
        return new ExecutorServiceFactory(searchComponentProvider);
    }

    @Override
    public Object get() {
        // If the field is null, checkNotNull throws NullPointerException with this message, so an
        // unset executor fails when it is injected rather than later when it is used.
        return Preconditions.checkNotNull(searchComponent.get().executorService,
                "Cannot return null from a non-@Nullable @Provides method");

    }
}
