/*
 * Adapts the SharedPreferences from its provider to the PreferenceStore interface by wrapping it
 * in a new SharedPreferencesStore on every get() call.
 */
package ru.yandex.aon.library.common.di;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.data.calls.SharedPreferencesStore;

public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
    /**
     * Which preferences file backs the store depends entirely on what is bound to this provider;
     * the factory never opens a file itself.
     */
    private final Provider<SharedPreferences> preferencesProvider;

    private PreferenceStoreFactory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static PreferenceStoreFactory create(Provider<SharedPreferences> preferencesProvider) {
        return new PreferenceStoreFactory(preferencesProvider);
    }

    @Override
    public final PreferenceStore get() {
        SharedPreferences preferences = preferencesProvider.get();
        // Each call returns a new wrapper around whatever SharedPreferences the provider gives at
        // that moment.
        return (PreferenceStore) Preconditions.checkNotNull(
                new SharedPreferencesStore(preferences),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
