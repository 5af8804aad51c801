/*
 * Supplies the ClientConfig held by a TimeoutModule after running the provided Customizer on it.
 * The customizer changes the module's single config in place, so every get() returns the same
 * object and applies the customizer to it again.
 */
package com.yandex.android.websearch.net;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<ClientConfig> {
  private TimeoutModule module;
  private Provider<ClientConfig.Customizer> customizer;

  public ConfigFactory(TimeoutModule module, Provider<ClientConfig.Customizer> customizer) {
    this.module = module;
    this.customizer = customizer;
  }

  public static ClientConfig provideConfig(TimeoutModule module, ClientConfig.Customizer customizer) {
    customizer.apply(module.config);
    return Preconditions.checkNotNull(module.config, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final ClientConfig get() {
    return provideConfig(module, customizer.get());
  }
}
