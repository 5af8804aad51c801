/*
 * Dagger factory that builds the ApplicationHolder from the application through CoreModule's
 * provideBrowserStorage. A null result from the module throws a NullPointerException with the
 * fixed message rather than reaching the injection site.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import javax.inject.Provider;

import com.yandex.browser.metrica.config.ApplicationHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BrowserServiceFactory implements Factory {
    private Provider<Application> applicationProvider;

    public BrowserServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    /**
     * The static form lets generated code call it directly with an application it already holds.
     */
    public static ApplicationHolder provideBrowserService(final Application application) {
        return Preconditions.checkNotNull(CoreModule.INSTANCE.provideBrowserStorage(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideBrowserService(applicationProvider.get()); }
}
