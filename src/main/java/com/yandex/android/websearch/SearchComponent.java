/*
 * Component interface that exposes the shared services: networking, task running, battery, fonts
 * and scheduling.
 */
package com.yandex.android.websearch;

import com.yandex.android.util.FontProvider;
import com.yandex.android.websearch.net.HttpExecutor;
import com.yandex.android.websearch.net.NetworkMonitor;

import ru.yandex.searchplugin.scheduling.Scheduler;

import java.util.concurrent.ExecutorService;

import javax.inject.Named;

public interface SearchComponent {
    /**
     * The qualifier picks one specific HttpExecutor binding when several are available.
     */
    @Named("request_executor_service_basic")
    HttpExecutor getRequestExecutor();

    TaskRunner getTaskRunner();

    ExecutorService getExecutor();

    NetworkMonitor getNetwork();

    BatteryWatcher getBatteryWatcher();

    FontProvider getFontProvider();

    Scheduler getPluginConfig();
}
