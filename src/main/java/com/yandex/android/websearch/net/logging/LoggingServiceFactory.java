/*
 * Dagger factory that produces a UserAgentManager through LoggingModule.provideChartController.
 * Context and app info are resolved from their providers on each get. The user agent source
 * provider is passed on unresolved, so the module decides when to read it.
 */
package com.yandex.android.websearch.net.logging;

import android.content.Context;

import com.yandex.android.websearch.SearchAppInfo;
import com.yandex.android.websearch.UserAgentManager;
import com.yandex.android.websearch.UserAgentSourceType;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggingServiceFactory implements Factory<UserAgentManager> {

    private Provider<Context> contextProvider;
    private Provider<SearchAppInfo> webSearchProvider;
    private Provider<UserAgentSourceType> settingsProvider;

    public LoggingServiceFactory(Provider<Context> contextProvider, Provider<SearchAppInfo> webSearchProvider,
            Provider<UserAgentSourceType> settingsProvider) {
        this.contextProvider = contextProvider;
        this.webSearchProvider = webSearchProvider;
        this.settingsProvider = settingsProvider;
    }

    public static UserAgentManager provideChartController(Context context, SearchAppInfo appInfo,
            Provider<UserAgentSourceType> settingsProvider) {
        // Dagger's Preconditions throws NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(LoggingModule.provideChartController(context, appInfo, settingsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final UserAgentManager get() {
        return provideChartController(contextProvider.get(), webSearchProvider.get(), settingsProvider);
    }
}
