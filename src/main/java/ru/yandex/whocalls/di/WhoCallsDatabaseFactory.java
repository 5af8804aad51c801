/*
 * Dagger factory that builds the WhoCallsPreferences from the application through WhoCallsModule's
 * provideWhoCallsPreferences. A null result throws a NullPointerException with the fixed message,
 * and get resolves the application on every call.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import javax.inject.Provider;

import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;

public final class WhoCallsDatabaseFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;

    public WhoCallsDatabaseFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static WhoCallsPreferences provideWhoCallsDatabase(final Application application) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideWhoCallsPreferences(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWhoCallsDatabase(applicationProvider.get()); }
}
