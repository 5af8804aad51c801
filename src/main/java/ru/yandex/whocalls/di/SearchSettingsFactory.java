/*
 * Supplies SearchSettings to a Dagger graph: each get reads a WhoCallsPromoStorage from its
 * provider and passes it to WebSearchModule, with no caching in this factory.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.SearchSettings;
import ru.yandex.whocalls.cid.WhoCallsPromoStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSettingsFactory implements Factory {

    private Provider<WhoCallsPromoStorage> promoStorageProvider;

    public SearchSettingsFactory(Provider<WhoCallsPromoStorage> promoStorageProvider) {
        this.promoStorageProvider = promoStorageProvider;
    }

    public static SearchSettings provideSearchSettings(WhoCallsPromoStorage whoCallsPromoStorage) {
        // Dagger's checkNotNull throws a NullPointerException with this message when the module
        // returns null.
        return Preconditions.checkNotNull(WebSearchModule.provideSearchSettings(whoCallsPromoStorage), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public final Object get() {
        return provideSearchSettings(this.promoStorageProvider.get());
    }
}
