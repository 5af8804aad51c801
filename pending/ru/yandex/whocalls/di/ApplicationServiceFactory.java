package ru.yandex.whocalls.di;

import android.app.Application;

import com.yandex.android.identifier.api.IdentifierLoader;

import javax.inject.Provider;

/**
 * Builds the IdentifierLoader from the application; get() reads the application provider on every
 * call.
 */
public final class ApplicationServiceFactory implements a.a.b_2 {
    private Provider<Application> applicationProvider;

    public static IdentifierLoader provideService(final Application application) {
        return a.a.e.a(WebSearchModule.INSTANCE.provideCacheStorage(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideService(applicationProvider.get()); }
}
