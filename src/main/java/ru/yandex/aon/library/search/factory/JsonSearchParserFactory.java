/*
 * Builds FeedbackMapper instances from a Moshi object and a String. Both are taken from their
 * providers on each get() call, and every call returns a new FeedbackMapper.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.database.mapping.FeedbackMapper;

@SuppressWarnings("all")
public final class JsonSearchParserFactory implements Factory<FeedbackMapper> {
  private final Provider<com.squareup.moshi.Moshi> jsonProvider;

  /**
   * The String is forwarded unchanged as FeedbackMapper's second constructor argument. Because it
   * is read on each get() call, a changed value reaches only mappers built afterwards.
   */
  private final Provider<String> nameProvider;

  private JsonSearchParserFactory(Provider<com.squareup.moshi.Moshi> jsonProvider,
      Provider<String> nameProvider) {
    this.jsonProvider = jsonProvider;
    this.nameProvider = nameProvider;
  }

  @Override
  public FeedbackMapper get() {
    return Preconditions.checkNotNull(new FeedbackMapper(jsonProvider.get(), nameProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static JsonSearchParserFactory create(Provider<com.squareup.moshi.Moshi> jsonProvider,
      Provider<String> nameProvider) {
    return new JsonSearchParserFactory(jsonProvider, nameProvider);
  }
}
