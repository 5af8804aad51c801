/*
 * Builds a new CallMapper on each get() call from the String that its single provider returns at
 * that moment. A changed String therefore reaches only mappers built afterwards.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.search.calls.CallMapper;

@SuppressWarnings("all")
public final class PhoneNormalizerFactory implements Factory<CallMapper> {
  private final Provider<String> nameProvider;

  private PhoneNormalizerFactory(Provider<String> nameProvider) {
    this.nameProvider = nameProvider;
  }

  @Override
  public CallMapper get() {
    return Preconditions.checkNotNull(new CallMapper(nameProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PhoneNormalizerFactory create(Provider<String> nameProvider) {
    return new PhoneNormalizerFactory(nameProvider);
  }
}
