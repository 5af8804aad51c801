/*
 * Dagger factory with no inputs that returns WebSearchModule's provideNetworkMonitor result as a
 * Config, throwing on null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.Config;

public final class NetworkConfigFactory implements dagger.internal.Factory {
    public static Config provideNetConfig() {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideNetworkMonitor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideNetConfig(); }
}
