/*
 * Declares the accessors through which the who-calls activity, dialogs and services get their
 * shared objects: router, permission reporter, overlay helper, session and notification
 * controllers, settings storage and offline pieces.
 */
package ru.yandex.searchplugin.whocalls.di;

import javax.inject.Named;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsMarker;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;

public interface WhoCallsComponent {
    WhoCallsSettings getRouter();

    WhoCallsMarker getConfigProvider();

    WhoCallsManager getOverlayPermissionHelper();

    WhoCallsEventHandler getSessionController();

    WhoCallsStateController getNotificationHelper();

    PermissionReporter getPermissionReporter();

    WhoCallsPreferences getSettingsStorage();

    /**
     * The three offline accessors carry the javax.inject whocalls_offline qualifier, which selects
     * the bindings registered under that name.
     */
    @Named("whocalls_offline")
    OfflineEnvironment getOfflineCache();

    @Named("whocalls_offline")
    FreeSpaceProvider getOfflineScheduler();

    @Named("whocalls_offline")
    OfflineUpdateManager getOfflineDatabase();
}
