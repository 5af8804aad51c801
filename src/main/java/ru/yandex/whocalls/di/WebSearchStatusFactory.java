/*
 * Dagger factory with no inputs that returns WebSearchModule's provideDefaultMode result as the
 * UserAgentSourceType, throwing on null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.UserAgentSourceType;

public final class WebSearchStatusFactory implements dagger.internal.Factory {
    public static UserAgentSourceType provideWebSearchStatus() {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideDefaultMode(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWebSearchStatus(); }
}
