/*
 * Feature-level component contract that merges the search component with the plugin's own
 * component interface. It adds the lifecycle listener and the search listener holder. Its builder
 * collects the search config, the network config, network logging, the search module and the
 * application-level component, then builds.
 */
package ru.yandex.whocalls.di;


import com.yandex.android.websearch.ContextHolder;
import com.yandex.android.websearch.SearchComponent;
import com.yandex.android.websearch.SearchListenerHolder;
import com.yandex.android.websearch.SearchModule;
import com.yandex.android.websearch.net.NetModule;
import com.yandex.android.websearch.net.logging.LoggingModule;

import ru.yandex.whocalls.ActivityLifecycleListener;

/**
 * Central dependency holder for Who Calls.
 */
public interface WhoCallsComponent extends SearchComponent, ru.yandex.searchplugin.whocalls.di.WhoCallsComponent {
    ActivityLifecycleListener getAppComponent();

    SearchListenerHolder getWebSearchComponent();

    /**
     * Creates {@link WhoCallsComponent}.
     */
    interface WhoCallsComponentBuilder {
        WhoCallsComponentBuilder withSearchConfig(final ContextHolder searchComponent);

        WhoCallsComponentBuilder withNetConfig(final NetModule netComponent);

        WhoCallsComponentBuilder withNetLogging(final LoggingModule netLoggingModule);

        WhoCallsComponentBuilder withWebSearchModule(final SearchModule webSearchModule);

        /**
         * The application-level component passed here links this graph to the one built by
         * WhoCallsAppComponentBuilder. Every with method returns the builder, so the calls chain
         * into build.
         */
        WhoCallsComponentBuilder withAppComponent(final WhoCallsAppComponent appComponent);

        WhoCallsComponent build();
    }
}
