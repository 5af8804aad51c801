package ru.yandex.aon.library.search.factory;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  private ContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // If getContentResolver() yields null, checkNotNull throws a NullPointerException carrying the
    // message, so no dependent ever receives a null resolver from this factory.
    return Preconditions.checkNotNull(contextProvider.get().getContentResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentResolverFactory create(Provider<Context> contextProvider) {
    return new ContentResolverFactory(contextProvider);
  }
}
