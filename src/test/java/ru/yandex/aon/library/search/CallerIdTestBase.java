/*
 * Each test gets its own server folder, executor and library component. The test delegate and the
 * reporter record what the library hands the host into thread-safe lists that subclasses read.
 * Teardown waits for running HTTP calls before stopping the server, then shuts down the executor
 * and clears the property and the singleton, so the next test starts fresh. The static await
 * helper steps the main looper between polls.
 */
package ru.yandex.aon.library.search;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callerid.server.CallerIdServer;
import com.yandex.android.reporter.EventReporter;
import ru.yandex.aon.library.search.data.network.interceptor.RequestInfo;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.whocalls.cid.CidUrlProvider;

/**
 * Starts the caller-ID server stand-in on a free port, points the app's host setting at it and
 * starts the library with WhoCalls.initialize, as the host app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallerIdTestBase {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    protected CallerIdServer server;
    protected File serverDir;
    protected Context context;
    /**
     * Every value passed to setEnabled is appended in call order. CopyOnWriteArrayList lets
     * library threads append while the test thread reads.
     */
    protected final List<Boolean> delegateEnabled = new CopyOnWriteArrayList<>();
    /**
     * Each error the library passes to the error listener, in arrival order; the tag is dropped.
     */
    protected final List<Throwable> reportedErrors = new CopyOnWriteArrayList<>();
    /** The traffic that the library logged to the host. */
    protected final List<RequestInfo> loggedTraffic = new CopyOnWriteArrayList<>();
    /** Names of the analytics events that reached the host's reporter. */
    protected final List<String> reportedEvents = new CopyOnWriteArrayList<>();
    /** The notifications that the library asked the host to show: title and number. */
    protected final List<String> notifications = new CopyOnWriteArrayList<>();
    private ExecutorService executor;

    @Before
    public void startLibrary() throws Exception {
        serverDir = tmp.newFolder();
        server = CallerIdServer.start(CallerIdServer.DEFAULT_DATA, serverDir, 0);
        // The property is set before WhoCalls.initialize runs and is cleared again in stopLibrary.
        System.setProperty("whocalls.host", server.url());
        context = RuntimeEnvironment.getApplication();
        executor = Executors.newCachedThreadPool();
        // Any component left by an earlier test is cleared before initialization.
        resetWhoCalls();
        EventReporter reporter = (key, values) -> reportedEvents.add(key);
        WhoCalls.initialize(new WhoCallsConfig(context, () -> reporter, executor, new TestDelegate(),
            loggedTraffic::add, false, new CidUrlProvider().getHost(), new HostAppInfo()));
    }

    @After
    public void stopLibrary() throws Exception {
        // Stopping the server while a call is still running would cut that answer off, so the wait
        // comes first; it also needs the subcomponent, which is cleared only afterwards.
        awaitNetworkIdle();
        server.stop();
        executor.shutdownNow();
        System.clearProperty("whocalls.host");
        // shutdownNow interrupts the executor's threads before the singleton is cleared.
        resetWhoCalls();
    }

    /** The library keeps one component per process; each test starts it anew. */
    public static void resetWhoCalls() throws Exception {
        // INSTANCE is read as a static field; the two fields are then set to null on the object it
        // holds.
        Field instanceField = WhoCalls.class.getDeclaredField("INSTANCE");
        instanceField.setAccessible(true);
        Object instance = instanceField.get(null);
        for (String name : new String[]{"component", "subcomponentProvider"}) {
            Field field = WhoCalls.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** Runs the main looper until the value is there (results are delivered on the main thread). */
    public static <T> T await(Supplier<T> value) {
        // The deadline is 10 seconds. Each round idles the main looper, checks the value and
        // sleeps 10 ms so background threads can post more work.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return below is never reached; the message shows the last polled
        // value.
        fail("Timed out: " + value.get());
        return null;
    }

    /** Waits until the answers of the server have been handled (saved, passed on). */
    protected static void awaitNetworkIdle() {
        // While any HTTP call is still running this yields null, so await keeps polling; zero
        // running calls gives Boolean.TRUE.
        await(() -> WhoCalls.getSubcomponent().getHttpClient().dispatcher().runningCallsCount() == 0
            ? Boolean.TRUE : null);
    }

    protected static PhoneNumber phone(String number) {
        // Every test number is read with "RU" as its region.
        return PhoneNumber.of(number, "RU");
    }

    /**
     * One object serves as the delegate, the error listener and the notifier, and it records into
     * the lists of the enclosing test.
     */
    private final class TestDelegate implements WhoCallsDelegate, ErrorListener, Notifier {
        @Override
        public void start() {
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            delegateEnabled.add(isEnabled);
        }

        @Override
        public Notifier getNotifier() {
            return this;
        }

        @Override
        public ErrorListener getErrorListener() {
            return this;
        }

        @Override
        public void onError(String tag, Throwable error) {
            reportedErrors.add(error);
        }

        @Override
        public NotificationCompat.Builder createNotification(String title, String text, boolean flag) {
            // Builds a notification on the "cid" channel with the given title and text; the flag
            // is not used.
            return new NotificationCompat.Builder(context, "cid").setContentTitle(title).setContentText(text);
        }

        @Override
        public void showNotification(String title, PhoneNumber phoneNumber, boolean flag) {
            // Records the title and the raw number separated by one space.
            notifications.add(title + " " + phoneNumber.raw);
        }
    }
}
