/*
 * Builds the InfoProvider binding as a ContactsDataSource, which combines a ContentResolver with a
 * CallsUtils helper. create() only stores the two providers. Each get() call resolves both and
 * constructs a new ContactsDataSource, so this factory never shares an instance between callers.
 */
package ru.yandex.aon.library.search.factory;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.calls.CallsUtils;
import ru.yandex.aon.library.search.cache.ContactsDataSource;
import ru.yandex.aon.library.search.api.InfoProvider;

@SuppressWarnings("all")
public final class ContentSearchRepositoryFactory implements Factory<InfoProvider> {
  private final Provider<ContentResolver> resolverProvider;

  private final Provider<CallsUtils> parserProvider;

  private ContentSearchRepositoryFactory(Provider<ContentResolver> resolverProvider,
      Provider<CallsUtils> parserProvider) {
    this.resolverProvider = resolverProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public InfoProvider get() {
    // Both providers are queried on every call, resolver first and then parser, which matches the
    // constructor's parameter order.
    return Preconditions.checkNotNull(new ContactsDataSource(resolverProvider.get(), parserProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentSearchRepositoryFactory create(Provider<ContentResolver> resolverProvider,
      Provider<CallsUtils> parserProvider) {
    return new ContentSearchRepositoryFactory(resolverProvider, parserProvider);
  }
}
