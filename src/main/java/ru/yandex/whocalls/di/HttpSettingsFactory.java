/*
 * Dagger factory with no inputs that returns WebSearchModule's provideTimeSource result as an
 * EventCallback, throwing on null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.event.EventCallback;

public final class HttpSettingsFactory implements dagger.internal.Factory {
    public static EventCallback provideHttpSettings() {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideTimeSource(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideHttpSettings(); }
}
