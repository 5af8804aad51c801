/*
 * Opens the app-private SharedPreferences file named aon_preferences from the Context supplied by
 * the provider, resolving the context on each get call.
 */
package ru.yandex.aon.library.search.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Настройки
 */
public final class PreferencesFactory implements Factory {
    private final Provider<Context> context;

    private PreferencesFactory(Provider<Context> contextProvider) {
        this.context = contextProvider;
    }

    public static PreferencesFactory create(Provider<Context> contextProvider) {
        return new PreferencesFactory(contextProvider);
    }

    @Override
    public Object get() {
        // MODE_PRIVATE limits the file to the calling app, and Android hands back the same
        // preferences object for the same name within a process, so repeated calls share one
        // store.
        return Preconditions.checkNotNull(context.get()
                    .getSharedPreferences("aon_preferences", Context.MODE_PRIVATE),
                    "Cannot return null from a non-@Nullable @Provides method");
    }
}
