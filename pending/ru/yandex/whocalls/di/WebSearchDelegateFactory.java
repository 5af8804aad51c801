package ru.yandex.whocalls.di;

import com.yandex.android.websearch.Placeholder;

/**
 * Takes no inputs; every get() call goes back to provideCookieManager.
 */
public final class WebSearchDelegateFactory implements a.a.b_2 {
    public static Placeholder provideWebSearchDelegate() {
        return a.a.e.a(WebSearchModule.INSTANCE.provideCookieManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWebSearchDelegate(); }
}
