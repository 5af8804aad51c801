package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.Config;

/**
 * Takes no inputs; every get() call delegates to provideNetworkMonitor.
 */
public final class NetworkConfigFactory implements a.a.b_2 {
    public static Config provideNetConfig() {
        return a.a.e.a(WebSearchModule.INSTANCE.provideNetworkMonitor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideNetConfig(); }
}
