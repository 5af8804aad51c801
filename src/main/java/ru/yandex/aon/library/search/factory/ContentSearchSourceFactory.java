/*
 * Builds the InfoStorage binding as a CallLogDataSource from a ContentResolver, a CallMapper and a
 * source of ErrorListener objects. Each get() call returns a new CallLogDataSource.
 */
package ru.yandex.aon.library.search.factory;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.calls.CallMapper;
import ru.yandex.aon.library.search.cache.CallLogDataSource;
import ru.yandex.aon.library.search.api.InfoStorage;

@SuppressWarnings("all")
public final class ContentSearchSourceFactory implements Factory<InfoStorage> {
  private final Provider<ContentResolver> resolverProvider;

  private final Provider<CallMapper> parserProvider;

  /**
   * This provider is stored and passed on as it is, not resolved here, so CallLogDataSource
   * decides when, and how often, it obtains an ErrorListener.
   */
  private final Provider<ErrorListener> loggerProvider;

  private ContentSearchSourceFactory(Provider<ContentResolver> resolverProvider,
      Provider<CallMapper> parserProvider, Provider<ErrorListener> loggerProvider) {
    this.resolverProvider = resolverProvider;
    this.parserProvider = parserProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public InfoStorage get() {
    // The resolver and mapper are fetched before construction, while the listener provider is
    // handed over untouched. An exception from either get() call propagates out of this method,
    // and then no data source is built.
    return Preconditions.checkNotNull(new CallLogDataSource(resolverProvider.get(), parserProvider.get(), loggerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentSearchSourceFactory create(Provider<ContentResolver> resolverProvider,
      Provider<CallMapper> parserProvider, Provider<ErrorListener> loggerProvider) {
    return new ContentSearchSourceFactory(resolverProvider, parserProvider, loggerProvider);
  }
}
