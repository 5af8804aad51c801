/*
 * Assembles an IdentifiersProvider from three dependencies: a Context, a PreferenceStore and a
 * provider of IdentifierLoaderImpl. The Context and the store are resolved on each get() call. The
 * loader provider is forwarded unresolved, so IdentifiersProvider decides whether and when a
 * loader is created. Each call returns a new IdentifiersProvider.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;

import javax.inject.Provider;

import com.yandex.android.identifier.api.impl.IdentifierLoaderImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.data.identifiers.IdentifiersProvider;

public final class LogRepositoryFactory implements Factory<IdentifiersProvider> {
    private final Provider<Context> contextProvider;
    private final Provider<PreferenceStore> storeProvider;
    /**
     * Kept as a Provider and never resolved in this class.
     */
    private final Provider<IdentifierLoaderImpl> statsProvider;

    private LogRepositoryFactory(Provider<Context> contextProvider,
                                 Provider<PreferenceStore> storeProvider,
                                 Provider<IdentifierLoaderImpl> statsProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.statsProvider = statsProvider;
    }

    public static LogRepositoryFactory create(Provider<Context> contextProvider,
                                              Provider<PreferenceStore> storeProvider,
                                              Provider<IdentifierLoaderImpl> statsProvider) {
        return new LogRepositoryFactory(contextProvider, storeProvider, statsProvider);
    }

    @Override
    public final IdentifiersProvider get() {
        Context context = contextProvider.get();
        PreferenceStore store = storeProvider.get();
        // Passing the Provider instead of its value means no IdentifierLoaderImpl is constructed
        // while the IdentifiersProvider is being built.
        Provider<IdentifierLoaderImpl> stats = statsProvider;
        return (IdentifiersProvider) Preconditions.checkNotNull(new IdentifiersProvider(context, store, stats),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
