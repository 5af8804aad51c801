package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;

/**
 * Stateless factory shared through getInstance; each get call builds a fresh OrganizationMapper.
 */
public final class NetworkConfigFactory implements a.a.b_2 {
    public static NetworkConfigFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Object get() {
        return a.a.e.a(new OrganizationMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Created lazily on the first getInstance call.
     */
    static final class SingletonHolder {
        private static final NetworkConfigFactory INSTANCE = new NetworkConfigFactory();
    }
}
