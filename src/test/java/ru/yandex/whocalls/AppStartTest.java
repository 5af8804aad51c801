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
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.yandex.aon.library.search.CallerIdTestBase;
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
@RunWith(RobolectricTestRunner.class)
@Config(application = WhoCallsApplication.class)
public class AppStartTest {

    /**
     * The caller-ID host setting points at this machine, so nothing the start does leaves it. The
     * library and the offline init keep their state per process; earlier tests of this JVM may
     * have started them, so both start anew, as in a new process.
     */
    @BeforeClass
    public static void newProcess() throws Exception {
        System.setProperty("whocalls.host", "http://127.0.0.1:9/");
        CallerIdTestBase.resetWhoCalls();
        offlineInitDone().setBoolean(null, false);
    }

    private static Field offlineInitDone() throws Exception {
        Field initialized = WhoCallsOfflineService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        return initialized;
    }

    @AfterClass
    public static void clearHost() {
        System.clearProperty("whocalls.host");
    }

    @Test
    public void startBuildsTheGraphAndSchedulesTheOfflineUpdate() throws Exception {
        WhoCallsApplication app = (WhoCallsApplication) RuntimeEnvironment.getApplication();

        assertTrue(ServiceRegistry.sServices instanceof AppComponentsProvider);
        WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        assertSame(app.applicationComponent, component);
        assertSame(app.applicationComponent, WebSearchAccess.getWebSearch());
        assertTrue(EventBus.getDefault().isRegistered(component.getSessionController()));
        assertTrue(WhoCalls.isInitialized());
        assertEquals("http://127.0.0.1:9/", component.getSettingsStorage().preferences.getString("whocalls_host", null));

        // The feature is turned on, as the promo and settings screens do.
        component.getOverlayPermissionHelper().setEnabled(true);
        WhoCalls.setContactsEnabled(true);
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
