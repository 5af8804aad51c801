/*
 * Builds BusinessInfoMapper instances from a String, an OrganizationMapper and a Moshi object.
 * Each get() call resolves all three providers in constructor order and returns a new
 * BusinessInfoMapper, so this factory shares no mapper between injection sites.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;
import ru.yandex.aon.library.search.questionary.mapper.BusinessInfoMapper;

@SuppressWarnings("all")
public final class NetworkSearchFactory implements Factory<BusinessInfoMapper> {
  /**
   * The String is forwarded unchanged as BusinessInfoMapper's first argument. It is read again on
   * every get() call.
   */
  private final Provider<String> nameProvider;

  private final Provider<OrganizationMapper> networkGatewayProvider;

  private final Provider<com.squareup.moshi.Moshi> jsonProvider;

  private NetworkSearchFactory(Provider<String> nameProvider,
      Provider<OrganizationMapper> networkGatewayProvider,
      Provider<com.squareup.moshi.Moshi> jsonProvider) {
    this.nameProvider = nameProvider;
    this.networkGatewayProvider = networkGatewayProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public BusinessInfoMapper get() {
    return Preconditions.checkNotNull(new BusinessInfoMapper(nameProvider.get(), networkGatewayProvider.get(), jsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkSearchFactory create(Provider<String> nameProvider,
      Provider<OrganizationMapper> networkGatewayProvider,
      Provider<com.squareup.moshi.Moshi> jsonProvider) {
    return new NetworkSearchFactory(nameProvider, networkGatewayProvider, jsonProvider);
  }
}
