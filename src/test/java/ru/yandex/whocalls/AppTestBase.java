package ru.yandex.whocalls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import callerid.server.CallerIdServer;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;
import ru.yandex.searchplugin.whocalls.offline.WhoCallsOfflineService;

/**
 * The app as the manifest starts it (WhoCallsApplication), with the caller-ID host setting pointed
 * at the server stand-in on this machine. The library and the offline init keep their state per
 * process, so each test starts them anew, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WhoCallsApplication.class)
public abstract class AppTestBase {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private static int port;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected CallerIdServer server;
    private ServiceController<OverlayService> overlay;

    @BeforeClass
    public static void newProcess() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("whocalls.host", "http://127.0.0.1:" + port + "/");
        endProcess();
    }

    @Before
    public void startServer() throws Exception {
        server = CallerIdServer.start(CallerIdServer.DEFAULT_DATA, tmp.newFolder(), port);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        endProcess();
    }

    private static void endProcess() throws Exception {
        CallerIdTestBase.resetWhoCalls();
        offlineInitDone().setBoolean(null, false);
    }

    protected static Field offlineInitDone() throws Exception {
        Field initialized = WhoCallsOfflineService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        return initialized;
    }

    @AfterClass
    public static void clearHost() {
        System.clearProperty("whocalls.host");
    }

    /** Starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
            .setup().get();
    }

    /** A phone state broadcast, through the call receiver to the overlay service. */
    protected void phoneState(String state, String number) {
        overlay = ScreenHost.phoneState(overlay, state, number);
    }

    /** The caller card that the overlay service put on the screen, or null. */
    protected View card() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews().isEmpty() ? null : windows.getViews().get(0);
    }
}
