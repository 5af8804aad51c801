package ru.yandex.whocalls.di;

import android.app.Application;

import javax.inject.Provider;

import com.yandex.browser.metrica.config.ApplicationHolder;

/**
 * Builds the ApplicationHolder from the application; get() reads the application provider on every
 * call.
 */
public final class BrowserServiceFactory implements a.a.b_2 {
    private Provider<Application> applicationProvider;

    public static ApplicationHolder provideBrowserService(final Application application) {
        return a.a.e.a(CoreModule.INSTANCE.provideBrowserStorage(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideBrowserService(applicationProvider.get()); }
}
