/*
 * Supplies a BatteryWatcher made by WebSearchModule from an Application, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import com.yandex.android.websearch.BatteryWatcher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BatteryWatcherFactory implements Factory {

    private Provider<Application> applicationProvider;

    public BatteryWatcherFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static BatteryWatcher provideBatteryWatcher(Application application) {
        return Preconditions.checkNotNull(WebSearchModule.provideBatteryWatcher(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes a value from the application provider on each call, then builds through the module
     * again; no result is cached here.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideBatteryWatcher(this.applicationProvider.get());
    }
}
