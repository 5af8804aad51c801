/*
 * Dagger factory that hands out a new OrganizationMapper on each get() call, with one shared
 * factory reached through getInstance().
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;

public final class NetworkConfigFactory implements dagger.internal.Factory {
    public static NetworkConfigFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Object get() {
        return dagger.internal.Preconditions.checkNotNull(new OrganizationMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance() touches this class.
     */
    static final class SingletonHolder {
        private static final NetworkConfigFactory INSTANCE = new NetworkConfigFactory();
    }
}
