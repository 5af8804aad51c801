/*
 * Builds a new InfoMapper on every get() call from the String that its provider yields at that
 * moment. The factory keeps no mapper, so each caller gets its own instance, and a changed String
 * affects only later mappers.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.database.mapping.InfoMapper;

@SuppressWarnings("all")
public final class StringSearchParserFactory implements Factory<InfoMapper> {
  private final Provider<String> nameProvider;

  private StringSearchParserFactory(Provider<String> nameProvider) {
    this.nameProvider = nameProvider;
  }

  @Override
  public InfoMapper get() {
    return Preconditions.checkNotNull(new InfoMapper(nameProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StringSearchParserFactory create(Provider<String> nameProvider) {
    return new StringSearchParserFactory(nameProvider);
  }
}
