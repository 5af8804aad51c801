/*
 * Builds a DateStore from two sources: the private SharedPreferences file "aon_log_preferences",
 * opened from the provided Context, and the PreferenceStore from its own provider. Both are
 * resolved on every get() call and handed to CallsDateStore, whose instance is returned as a
 * DateStore.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.preferences.DateStore;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.data.calls.CallsDateStore;

public final class LogStoreFactory implements Factory<DateStore> {
    private final Provider<Context> contextProvider;
    /**
     * Distinct from the "aon_log_preferences" file opened in get(); which preferences back this
     * store is decided by whatever supplies the provider.
     */
    private final Provider<PreferenceStore> storeProvider;

    private LogStoreFactory(Provider<Context> contextProvider, Provider<PreferenceStore> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    public static LogStoreFactory create(Provider<Context> contextProvider, Provider<PreferenceStore> storeProvider) {
        return new LogStoreFactory(contextProvider, storeProvider);
    }

    @Override
    public final DateStore get() {
        Context context = contextProvider.get();
        PreferenceStore store = storeProvider.get();
        // MODE_PRIVATE keeps the file to this app. The same name always maps to the same file, so
        // separate CallsDateStore instances work on shared data.
        SharedPreferences sharedPreferences
                = context.getSharedPreferences("aon_log_preferences", Context.MODE_PRIVATE);
        // Combines the dates file and the PreferenceStore into one CallsDateStore,
        // built anew on every call.
        return (DateStore) Preconditions.checkNotNull(
                new CallsDateStore(sharedPreferences, store),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
