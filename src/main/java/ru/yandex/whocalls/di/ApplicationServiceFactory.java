/*
 * Dagger factory that builds the IdentifierLoader from the application through WebSearchModule's
 * provideCacheStorage. If the module returns null, a NullPointerException with the message below
 * is thrown instead of injecting null.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import com.yandex.android.identifier.api.IdentifierLoader;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;

    public ApplicationServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static IdentifierLoader provideService(final Application application) {
        return dagger.internal.Preconditions.checkNotNull(WebSearchModule.INSTANCE.provideCacheStorage(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Resolves the application on each call and asks the module again, so any caching is up to the
     * module.
     */
    @Override
    public final Object get() { return provideService(applicationProvider.get()); }
}
