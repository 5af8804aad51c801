package ru.yandex.whocalls.di;

import com.yandex.android.event.EventCallback;

/**
 * Takes no inputs; every get() call goes back to provideTimeSource.
 */
public final class HttpSettingsFactory implements a.a.b_2 {
    public static EventCallback provideHttpSettings() {
        return a.a.e.a(WebSearchModule.INSTANCE.provideTimeSource(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideHttpSettings(); }
}
