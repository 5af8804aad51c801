package ru.yandex.whocalls.di;

import com.yandex.android.websearch.SearchMode;

/**
 * Takes no inputs; every get() call goes back to provideDefaultMode.
 */
public final class WebSearchStatusFactory implements a.a.b_2 {
    public static SearchMode provideWebSearchStatus() {
        return a.a.e.a(WebSearchModule.INSTANCE.provideDefaultMode(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWebSearchStatus(); }
}
