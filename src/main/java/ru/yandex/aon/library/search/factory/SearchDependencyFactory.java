/*
 * Dagger factory that hands out a new OfflineModels on each get() call, with one shared factory
 * reached through getInstance().
 */
package ru.yandex.aon.library.search.factory;

import ru.yandex.aon.library.search.data.offline.OfflineModels;

public final class SearchDependencyFactory implements dagger.internal.Factory {
    public static SearchDependencyFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Object get() {
        return dagger.internal.Preconditions.checkNotNull(new OfflineModels(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance() touches this class.
     */
    static final class SingletonHolder {
        private static final SearchDependencyFactory INSTANCE = new SearchDependencyFactory();
    }
}
