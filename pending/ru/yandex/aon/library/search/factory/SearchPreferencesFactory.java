package ru.yandex.aon.library.search.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.data.storage.SearchPreferences;

@SuppressWarnings("all")
public final class SearchPreferencesFactory implements Factory<SearchPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceStore> commonPreferencesProvider;

  private SearchPreferencesFactory(Provider<Context> contextProvider,
      Provider<PreferenceStore> commonPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.commonPreferencesProvider = commonPreferencesProvider;
  }

  @Override
  public SearchPreferences get() {
    // getSavedNumber() is read once, when this SearchPreferences is built. The instance receives
    // that value rather than the PreferenceStore, so each get() takes whatever the store returns
    // at that moment.
    return Preconditions.checkNotNull(new SearchPreferences(contextProvider.get(), commonPreferencesProvider.get().getSavedNumber()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchPreferencesFactory create(Provider<Context> contextProvider,
      Provider<PreferenceStore> commonPreferencesProvider) {
    return new SearchPreferencesFactory(contextProvider, commonPreferencesProvider);
  }
}
