package ru.yandex.whocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Looper;

import com.yandex.android.searchaccess.WebSearchAccess;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.searchplugin.services.ServiceRegistry;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import ru.yandex.searchplugin.whocalls.offline.WhoCallsOfflineService;

/**
 * The app starts as the manifest declares it: WhoCallsApplication.onCreate builds the components,
 * starts the caller-ID library through the session controller, serves the components through
 * ServiceRegistry and, 5 s later on the idle main thread, initializes the offline update.
 */
public class AppStartTest extends AppTestBase {
    @Test
    public void startBuildsTheGraphAndSchedulesTheOfflineUpdate() throws Exception {
        assertTrue(ServiceRegistry.sServices instanceof AppComponentsProvider);
        WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        assertSame(((WhoCallsApplication) app).applicationComponent, component);
        assertSame(((WhoCallsApplication) app).applicationComponent, WebSearchAccess.getWebSearch());
        assertTrue(EventBus.getDefault().isRegistered(component.getSessionController()));
        assertTrue(WhoCalls.isInitialized());
        assertEquals(server.url(), component.getSettingsStorage().preferences.getString("whocalls_host", null));
        // The metrics SDK starts with the app's version, which the manifest gives the system too.
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").get(0).msg.contains("appVersion=21.24"));
        assertEquals(WhoCallsInfo.getVersionName(),
            app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);

        // The feature is turned on, as the promo and settings screens do.
        component.getOverlayPermissionHelper().setEnabled(true);
        WhoCalls.setOfflineEnabled(true);
        Field initialized = offlineInitDone();

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(initialized.getBoolean(null));

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(initialized.getBoolean(null));
        long end = System.currentTimeMillis() + 10_000;
        JobInfo job = null;
        while (job == null && System.currentTimeMillis() < end) {
            job = jobs.getPendingJob(380597868);
            Thread.sleep(10);
        }
        assertNotNull("offline update job", job);
        assertEquals(WhoCallsOfflineService.class.getName(), job.getService().getClassName());
    }
}
