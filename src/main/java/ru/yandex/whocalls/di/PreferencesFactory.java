/*
 * Dagger factory that obtains the app's SharedPreferences from the application through
 * CoreModule's provideAppPreferences. A null result throws a NullPointerException carrying the
 * fixed message.
 */
package ru.yandex.whocalls.di;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Factory {
    private Provider<Application> applicationProvider;

    public PreferencesFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static SharedPreferences providePreferences(final Application application) {
        return Preconditions.checkNotNull(CoreModule.INSTANCE.provideAppPreferences(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The application is resolved from its provider on every call before being handed to the
     * static method.
     */
    @Override
    public final Object get() { return providePreferences(applicationProvider.get()); }
}
