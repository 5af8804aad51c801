/*
 * Wraps the SQLiteOpenHelper from its provider in a new OverlayPreferenceStorage on each get call.
 * Any object typed as the Android SQLiteOpenHelper base class fits.
 */
package ru.yandex.aon.library.search.factory;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.cache.OverlayPreferenceStorage;

public final class SearchStorageFactory implements Factory {
    private final Provider<SQLiteOpenHelper> helperProvider;

    private SearchStorageFactory(Provider<SQLiteOpenHelper> helperProvider) {
        this.helperProvider = helperProvider;
    }

    public static SearchStorageFactory create(Provider<SQLiteOpenHelper> helperProvider) {
        return new SearchStorageFactory(helperProvider);
    }

    @Override
    public Object get() {
        // The helper is resolved on every call, so whether separate storages share one database
        // helper depends entirely on the provider bound to helperProvider.
        return Preconditions.checkNotNull(
                new OverlayPreferenceStorage(helperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
