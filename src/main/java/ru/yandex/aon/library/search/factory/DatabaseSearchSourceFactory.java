/*
 * Builds the ItemCache binding as a FeedbackDataSource backed by a SearchApi, an SQLiteOpenHelper
 * and a FeedbackMapper. All three providers are resolved on every get() call, and each call
 * returns a new FeedbackDataSource. create() only captures the providers.
 */
package ru.yandex.aon.library.search.factory;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.database.mapping.FeedbackMapper;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.cache.FeedbackDataSource;
import ru.yandex.aon.library.search.api.ItemCache;

@SuppressWarnings("all")
public final class DatabaseSearchSourceFactory implements Factory<ItemCache> {
  private final Provider<SearchApi> searchDatabaseProvider;

  private final Provider<SQLiteOpenHelper> helperProvider;

  private final Provider<FeedbackMapper> parserProvider;

  private DatabaseSearchSourceFactory(Provider<SearchApi> searchDatabaseProvider,
      Provider<SQLiteOpenHelper> helperProvider, Provider<FeedbackMapper> parserProvider) {
    this.searchDatabaseProvider = searchDatabaseProvider;
    this.helperProvider = helperProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public ItemCache get() {
    // Arguments follow the field order. The three provider types differ, so a misplaced argument
    // fails to compile. An exception from any provider propagates before construction.
    return Preconditions.checkNotNull(new FeedbackDataSource(searchDatabaseProvider.get(), helperProvider.get(), parserProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseSearchSourceFactory create(Provider<SearchApi> searchDatabaseProvider,
      Provider<SQLiteOpenHelper> helperProvider, Provider<FeedbackMapper> parserProvider) {
    return new DatabaseSearchSourceFactory(searchDatabaseProvider, helperProvider, parserProvider);
  }
}
