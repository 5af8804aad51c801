/*
 * Supplies a LogSink for dependency injection by building a StartupTracker from an Application, a
 * UuidHolder and a TaskRunner. Each `get` call resolves those three from their providers and
 * builds a new tracker. The TimeoutNameListener provider is passed through unresolved, so the
 * tracker decides when to obtain it.
 */
package com.yandex.android.startup;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import com.yandex.android.websearch.TaskRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogSinkFactory implements Factory<LogSink> {
    private Provider<Application> application;
    private Provider<TimeoutNameListener> settings;
    private Provider<UuidHolder> uuidHolder;
    private Provider<TaskRunner> webSearch;

    public LogSinkFactory(Provider<Application> application, Provider<TimeoutNameListener> settings,
            Provider<UuidHolder> uuidHolder, Provider<TaskRunner> webSearch) {
        this.application = application;
        this.settings = settings;
        this.uuidHolder = uuidHolder;
        this.webSearch = webSearch;
    }

    @Override
    public final LogSink get() {
        // Settings stays a Provider here while the other three are resolved before construction.
        return provideLogSink(application.get(), uuidHolder.get(), webSearch.get(), settings);
    }

    public static LogSink provideLogSink(
            final Application application, final UuidHolder uuidHolder,
            final TaskRunner webSearch, final Provider<TimeoutNameListener> settings) {
        // A `new` expression cannot yield null, so this check can never fail.
        return checkNotNull(new StartupTracker(application, uuidHolder, webSearch, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
