/*
 * Creates a new IdentifierLoaderImpl from the Context supplied by its provider each time get() is
 * called.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;

import javax.inject.Provider;

import com.yandex.android.identifier.api.impl.IdentifierLoaderImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentifierLoaderFactory implements Factory<IdentifierLoaderImpl> {
    private final Provider<Context> contextProvider;

    private IdentifierLoaderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static IdentifierLoaderFactory create(Provider<Context> contextProvider) {
        return new IdentifierLoaderFactory(contextProvider);
    }

    @Override
    public final IdentifierLoaderImpl get() {
        // The Context is resolved per call, not captured at construction, so the factory itself
        // holds only the provider.
        Context context = contextProvider.get();
        // A constructor result cannot be null; checkNotNull only enforces the non-null contract of
        // Factory.get().
        return (IdentifierLoaderImpl) Preconditions.checkNotNull(
                new IdentifierLoaderImpl(context),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
