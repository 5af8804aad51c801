/*
 * Application-level component contract. On top of SearchSubComponent it exposes the application,
 * the promo storage, the executor, the browser component and the telemetry listener, and its
 * builder takes the application before building.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import java.util.concurrent.ExecutorService;


import com.yandex.android.startup.TimeoutNameListener;
import com.yandex.android.websearch.SearchSubComponent;
import com.yandex.browser.metrica.config.core.BrowserComponent;

import ru.yandex.whocalls.cid.WhoCallsPromoStorage;

/**
 * Central dependency holder for Who Calls.
 */
public interface WhoCallsAppComponent extends SearchSubComponent {
    Application getApplication();

    WhoCallsPromoStorage getCidComponent();

    ExecutorService getExecutorService();

    BrowserComponent getBrowserComponent();

    TimeoutNameListener getTelemetryConfig();

    /**
     * Creates {@link WhoCallsAppComponent}.
     */
    interface WhoCallsAppComponentBuilder {
        /**
         * Returns the builder type, so the call chains straight into build.
         */
        WhoCallsAppComponentBuilder withApplication(final Application application);

        WhoCallsAppComponent build();
    }
}
