/*
 * Supplies CallsUtils objects for injection: get() builds a new CallsUtils on every call. create()
 * always returns one shared factory, which is held in a nested holder class that is initialized
 * when create() first reads it.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.yandex.aon.library.search.calls.CallsUtils;

@SuppressWarnings("unused")
public final class ContactParserFactory implements Factory<CallsUtils> {
  @Override
  public CallsUtils get() {
    return Preconditions.checkNotNull(new CallsUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContactParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  static final class InstanceHolder {
    private static final ContactParserFactory INSTANCE = new ContactParserFactory();
  }
}
