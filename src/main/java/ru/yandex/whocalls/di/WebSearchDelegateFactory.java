/*
 * Dagger factory with no inputs that returns WebSearchModule's provideCookieManager result as a
 * PlaceholderFactory, throwing on null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.Placeholder;

public final class WebSearchDelegateFactory implements dagger.internal.Factory {
    public static Placeholder.PlaceholderFactory provideWebSearchDelegate() {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideCookieManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWebSearchDelegate(); }
}
