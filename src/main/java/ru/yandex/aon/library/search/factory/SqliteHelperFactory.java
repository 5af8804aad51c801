/*
 * Creates a new SearchDatabase from the provider's Context on every get call; nothing in this
 * factory caches the instance, so any sharing has to come from how the factory is scoped.
 */
package ru.yandex.aon.library.search.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.database.SearchDatabase;

public final class SqliteHelperFactory implements Factory {
    private final Provider<Context> context;

    private SqliteHelperFactory(Provider<Context> contextProvider) {
        this.context = contextProvider;
    }

    public static SqliteHelperFactory create(Provider<Context> contextProvider) {
        return new SqliteHelperFactory(contextProvider);
    }

    @Override
    public Object get() {
        // The context is resolved just before construction, so an exception from the Context
        // provider comes out of this call and no database is built.
        return Preconditions.checkNotNull(new SearchDatabase(context.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
