/*
 * Dagger factory that builds the SearchAppInfo from the application and a UserAgentProvider
 * through WebSearchModule's provideSearchClient. A null result throws a NullPointerException with
 * the fixed message rather than being injected.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import com.yandex.android.websearch.SearchAppInfo;
import com.yandex.android.websearch.UserAgentProvider;

import javax.inject.Provider;

public final class WebSearchServiceFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;

    private Provider<UserAgentProvider> webSearchConfigProvider;

    public WebSearchServiceFactory(Provider<Application> applicationProvider,
            Provider<UserAgentProvider> webSearchConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.webSearchConfigProvider = webSearchConfigProvider;
    }

    public static SearchAppInfo provideWebSearch(final Application application,
            final UserAgentProvider webSearchConfig) {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideSearchClient(application, webSearchConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Resolves the application and then the user-agent provider on every call, so each get asks
     * the module again; reuse of the result depends on the module or the scope around this
     * factory.
     */
    @Override
    public final Object get() {
        return provideWebSearch(applicationProvider.get(), webSearchConfigProvider.get());
    }
}
