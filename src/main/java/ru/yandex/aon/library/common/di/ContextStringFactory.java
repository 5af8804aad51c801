/*
 * Provides a String by passing the Context from its provider to PhoneUtils.getCountryCode on every
 * get() call.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.utils.PhoneUtils;

/**
 * This factory returns the country code. Instances are later provided by dagger.
 */
public final class ContextStringFactory implements Factory<String> {
    /**
     * Resolved lazily in get(), so no Context is requested when the factory is built.
     */
    private final Provider<Context> contextProvider;

    private ContextStringFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringFactory create(Provider<Context> contextProvider) {
        return new ContextStringFactory(contextProvider);
    }

    @Override
    public final String get() {
        // A null result is not replaced with a default: checkNotNull throws NullPointerException,
        // whereas LanguageFactory falls back to an empty string.
        return (String) Preconditions.checkNotNull(
                PhoneUtils.getCountryCode(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
