/*
 * Supplies the SharedPreferences file named "aon_call_state_preferences", opened through the
 * Context that the provider returns on each get() call.
 */
package ru.yandex.aon.library.common.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallStatePreferencesFactory implements Factory<SharedPreferences> {
    private final Provider<Context> contextProvider;

    private CallStatePreferencesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CallStatePreferencesFactory create(Provider<Context> contextProvider) {
        return new CallStatePreferencesFactory(contextProvider);
    }

    @Override
    public final SharedPreferences get() {
        Context context = contextProvider.get();
        // MODE_PRIVATE limits the file to this app. The platform keeps one SharedPreferences
        // object per name, so repeated calls reach the same stored data.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "aon_call_state_preferences",
                Context.MODE_PRIVATE
        );
        // If the platform returned null, checkNotNull throws NullPointerException with the message
        // below instead of handing null to dependents.
        return (SharedPreferences) Preconditions.checkNotNull(sharedPreferences,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
