/*
 * Supplies an OfflineDatabaseHelper for the offline database path stored in PreferenceStore. It
 * caches one helper and rebuilds it only when that path changes. The fields helper and path are
 * the shared state, and both are read and written only inside the synchronized get(), so
 * concurrent callers never interleave a check with a replacement.
 */
package ru.yandex.aon.library.search.factory;

import android.content.Context;
import android.text.TextUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;

@SuppressWarnings("all")
public final class SearchPreferencesFactory implements Factory<OfflineDatabaseHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceStore> commonPreferencesProvider;

  private SearchPreferencesFactory(Provider<Context> contextProvider,
      Provider<PreferenceStore> commonPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.commonPreferencesProvider = commonPreferencesProvider;
  }

  private OfflineDatabaseHelper helper;

  private String path;

  @Override
  public synchronized OfflineDatabaseHelper get() {
    // getOfflinePath() is the offline database file. A helper is built for the file stored at the
    // moment and kept until an update stores another file; the old helper is closed then.
    final String savedPath = commonPreferencesProvider.get().getOfflinePath();
    // TextUtils.equals treats two nulls as equal, so a missing path is cached like any other
    // value. For example, saved paths "a", "a", "b" on three calls build a helper, return that
    // same helper, and then close it and build a new one.
    if (helper == null || !TextUtils.equals(savedPath, path)) {
      if (helper != null) {
        helper.close();
      }
      path = savedPath;
      helper = Preconditions.checkNotNull(new OfflineDatabaseHelper(contextProvider.get(), savedPath), "Cannot return null from a non-@Nullable @Provides method");
    }
    return helper;
  }

  public static SearchPreferencesFactory create(Provider<Context> contextProvider,
      Provider<PreferenceStore> commonPreferencesProvider) {
    return new SearchPreferencesFactory(contextProvider, commonPreferencesProvider);
  }
}
