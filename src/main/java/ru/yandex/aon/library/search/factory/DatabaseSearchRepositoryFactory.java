/*
 * Builds the InfoRepository binding as a SqliteInfoCache that draws on seven dependencies: a
 * SearchApi, an SQLiteOpenHelper, an OfflineDatabaseHelper source, a BusinessInfoMapper, an
 * OfflineModels, an InfoMapper and an ErrorListener source. create() only records the providers,
 * and nothing is resolved until get() runs. Each get() call resolves the eagerly passed
 * dependencies afresh and constructs a new SqliteInfoCache.
 */
package ru.yandex.aon.library.search.factory;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.database.mapping.InfoMapper;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.questionary.mapper.BusinessInfoMapper;
import ru.yandex.aon.library.search.cache.SqliteInfoCache;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;
import ru.yandex.aon.library.search.data.offline.OfflineModels;
import ru.yandex.aon.library.search.api.InfoRepository;

@SuppressWarnings("all")
public final class DatabaseSearchRepositoryFactory implements Factory<InfoRepository> {
  private final Provider<SearchApi> searchDatabaseProvider;

  private final Provider<SQLiteOpenHelper> helperProvider;

  /**
   * Supplies OfflineDatabaseHelper. Because SqliteInfoCache receives the provider itself, it gets
   * whatever helper the provider returns at the time of each later call, not one fixed at
   * construction.
   */
  private final Provider<OfflineDatabaseHelper> preferencesProvider;

  /**
   * Supplies the BusinessInfoMapper, which is resolved once per get() call and passed fourth.
   */
  private final Provider<BusinessInfoMapper> tableProvider;

  private final Provider<OfflineModels> trackerProvider;

  /**
   * Supplies the InfoMapper, which is resolved once per get() call.
   */
  private final Provider<InfoMapper> parserProvider;

  private final Provider<ErrorListener> loggerProvider;

  private DatabaseSearchRepositoryFactory(Provider<SearchApi> searchDatabaseProvider,
      Provider<SQLiteOpenHelper> helperProvider, Provider<OfflineDatabaseHelper> preferencesProvider,
      Provider<BusinessInfoMapper> tableProvider, Provider<OfflineModels> trackerProvider,
      Provider<InfoMapper> parserProvider, Provider<ErrorListener> loggerProvider) {
    this.searchDatabaseProvider = searchDatabaseProvider;
    this.helperProvider = helperProvider;
    this.preferencesProvider = preferencesProvider;
    this.tableProvider = tableProvider;
    this.trackerProvider = trackerProvider;
    this.parserProvider = parserProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public InfoRepository get() {
    // Argument order is the SqliteInfoCache constructor order, not the field order, so the
    // InfoMapper comes before the OfflineModels. OfflineDatabaseHelper and ErrorListener are passed as
    // providers, so SqliteInfoCache obtains them later, possibly more than once. The other
    // dependencies are resolved here.
    return Preconditions.checkNotNull(new SqliteInfoCache(searchDatabaseProvider.get(), helperProvider.get(), preferencesProvider, tableProvider.get(), parserProvider.get(), trackerProvider.get(), loggerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Parameters follow the field order. Every parameter is a Provider of a different element type,
   * and generics are invariant, so passing two of them in the wrong places fails to compile
   * instead of wiring the wrong dependency.
   */
  public static DatabaseSearchRepositoryFactory create(Provider<SearchApi> searchDatabaseProvider,
      Provider<SQLiteOpenHelper> helperProvider, Provider<OfflineDatabaseHelper> preferencesProvider,
      Provider<BusinessInfoMapper> tableProvider, Provider<OfflineModels> trackerProvider,
      Provider<InfoMapper> parserProvider, Provider<ErrorListener> loggerProvider) {
    return new DatabaseSearchRepositoryFactory(searchDatabaseProvider, helperProvider, preferencesProvider, tableProvider, trackerProvider, parserProvider, loggerProvider);
  }
}
