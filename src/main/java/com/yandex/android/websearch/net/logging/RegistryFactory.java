/*
 * Supplies a NetLogCollector as the NetworkEventListener, built from the provided LogStore and the
 * module's TrafficSink. Each get() fetches a LogStore from its provider and wraps it in a new
 * collector, so collectors share storage only if that provider returns a shared store.
 */
package com.yandex.android.websearch.net.logging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegistryFactory implements Factory<NetworkEventListener> {
  private LoggingModule module;
  private Provider<LogStore> storageProvider;

  public RegistryFactory(LoggingModule module, Provider<LogStore> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  public static NetworkEventListener provideRegistry(LoggingModule module, LogStore storage) {
    final NetworkEventListener netLogCollector = new NetLogCollector(storage, module.store);
    return Preconditions.checkNotNull(netLogCollector, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final NetworkEventListener get() {
    return provideRegistry(module, storageProvider.get());
  }
}
