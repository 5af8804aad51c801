/*
 * Acts as the service delegate that WhoCallsOfflineService returns from createContextDelegate. Its
 * static start method launches that service with the intent built by
 * OfflineUpdateService.createIntent. Its three getters resolve the same component objects as
 * WhoCallsOfflineJobScheduler, each after InitGuard.ensureInitialized.
 */
package ru.yandex.searchplugin.whocalls.offline;

import android.content.Context;
import com.yandex.android.InitGuard;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.yandex.android.websearch.util.JobServiceCompat;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.download.OfflineUpdateService;
import ru.yandex.searchplugin.scheduling.ServiceStarter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public final class WhoCallsOfflineLauncher extends OfflineUpdateService {
    WhoCallsOfflineLauncher(@NonNull JobServiceCompat.ServiceRef serviceRef) {
        super(serviceRef);
    }

    private static Intent passThrough(Intent intent) {
        return intent;
    }

    /**
     * The intent is built once, before the call. ServiceStarter.startServiceSafely receives a
     * supplier that hands back that same instance through passThrough, so every call of the
     * supplier yields one intent object.
     */
    public static void start(Context context) {
        final Intent baseIntent = createIntent(context, WhoCallsOfflineService.class);
        ServiceStarter.startServiceSafely(context, () -> passThrough(baseIntent));
    }

    /**
     * Returns the component's getOfflineCache result as the environment, after initialization is
     * ensured.
     */
    @Override
    public OfflineEnvironment getEnvironment() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineCache();
    }

    @Override
    public OfflineUpdateManager getUpdateManager() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineDatabase();
    }

    @Override
    public FreeSpaceProvider getFreeSpaceProvider() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineScheduler();
    }
}
