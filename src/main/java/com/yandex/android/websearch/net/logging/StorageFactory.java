/*
 * Supplies a FileLogStore backed by a file with the module's name in the app's cache directory,
 * using StaleEntryPolicy as its discard rule and the provided TaskRunner. Each get() builds a new
 * store over the same file path, so any coordination between stores depends on how this factory's
 * result is scoped.
 */
package com.yandex.android.websearch.net.logging;

import android.content.Context;

import com.yandex.android.websearch.TaskRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class StorageFactory implements Factory<LogStore> {
  private LoggingModule module;
  private Provider<Context> contextProvider;
  private Provider<TaskRunner> sourceProvider;

  public StorageFactory(LoggingModule module, Provider<Context> contextProvider,
      Provider<TaskRunner> sourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
  }

  public static LogStore provideStorage(LoggingModule module, Context context, TaskRunner source) {
    // The app's cache directory is private to it and may be cleared by the system, so the stored
    // statistics can disappear between runs.
    final FileLogStore fileLogStore = new FileLogStore(
        new File(context.getCacheDir(), module.cacheFileName),
        new StaleEntryPolicy(),
        source);
    return Preconditions.checkNotNull(fileLogStore, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final LogStore get() {
    return provideStorage(module, contextProvider.get(), sourceProvider.get());
  }
}
