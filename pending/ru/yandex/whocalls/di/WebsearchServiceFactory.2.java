package ru.yandex.whocalls.di;

import com.yandex.android.websearch.WebsearchService;
import ru.yandex.whocalls.cid.WhoCallsPromoStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebsearchServiceFactory implements Factory {

    private Provider<WhoCallsPromoStorage> promoStorageProvider;

    public static WebsearchService provideWebsearchService(WhoCallsPromoStorage whoCallsPromoStorage) {
        return Preconditions.checkNotNull(WebSearchModule.provideSearchSettings(whoCallsPromoStorage), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // Asks the provider for the promo storage on every call. This factory caches no result,
        // and a null service still throws.
        return provideWebsearchService(this.promoStorageProvider.get());
    }
}
