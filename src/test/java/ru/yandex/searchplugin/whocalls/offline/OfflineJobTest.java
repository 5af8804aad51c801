/*
 * Runs the offline update job by calling WhoCallsOfflineService.onStartJob with hand-built
 * JobParameters and waits until the job reports itself finished. It then checks the update status,
 * the stored settings or the rescheduled job. Before every test, goodConditions sets Wi-Fi, a
 * battery at 80 of 100, mounted external storage and file system stats for the root path. nextDay
 * advances the main looper's clock by a day between runs. Two tests fetch the delta as the
 * downloader does and pass altered copies to SearchStorage.matchesFilter, which must refuse them.
 */
package ru.yandex.searchplugin.whocalls.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;
import ru.yandex.aon.library.search.data.offline.OfflineVerdictModel;
import ru.yandex.aon.library.search.update.Checksum;
import ru.yandex.aon.library.search.update.UpdateInfo;
import ru.yandex.searchplugin.download.OfflineUpdateJobService;
import ru.yandex.searchplugin.offline.websearch.WebSearchAccess;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import ru.yandex.searchplugin.whocalls.offline.delta.RemoteDatabaseResource;
import ru.yandex.whocalls.AppTestBase;

/**
 * Offline update: the job as the scheduler runs it in the started app, with good conditions (an
 * unmetered network, a charged battery, free space), against the server stand-in. The update code
 * runs on Robolectric's clock, so the next day comes without waiting.
 */
@Config(instrumentedPackages = {"ru.yandex.searchplugin.download", "ru.yandex.searchplugin.whocalls.offline"})
public class OfflineJobTest extends AppTestBase {

    @Before
    public void goodConditions() {
        // Caller ID and offline mode are both switched on before any job runs.
        WhoCallsComponentHolder.getComponent().getOverlayPermissionHelper().setEnabled(true);
        WhoCalls.setOfflineEnabled(true);
        // Sent as a sticky broadcast, so a receiver registered later still reads this battery
        // level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 << 20 is 1048576, used as the block count, the free blocks and the available blocks,
        // so the root reports plenty of free space.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    private void network(int type) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Sets an active network of the given type that reports itself connected. The tests switch
        // between TYPE_WIFI and TYPE_MOBILE.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the job as the scheduler does and waits until it is finished. */
    private void runJob() {
        WhoCallsOfflineService service = Robolectric.buildService(WhoCallsOfflineService.class).create().get();
        // JobParameters is built by reflection, so the argument list must match its constructor on
        // the Android version the test runs under. Only the job id and the extras from
        // OfflineUpdateJobService.createExtras carry values. The rescheduling test looks up the
        // pending job by the same id.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
            ClassParameter.from(android.os.IBinder.class, null),
            ClassParameter.from(String.class, null),
            ClassParameter.from(int.class, 380597868),
            ClassParameter.from(android.os.PersistableBundle.class, OfflineUpdateJobService.createExtras()),
            ClassParameter.from(android.os.Bundle.class, null),
            ClassParameter.from(android.content.ClipData.class, null),
            ClassParameter.from(int.class, 0),
            ClassParameter.from(boolean.class, false),
            ClassParameter.from(boolean.class, false),
            ClassParameter.from(boolean.class, false),
            ClassParameter.from(android.net.Uri[].class, null),
            ClassParameter.from(String[].class, null),
            ClassParameter.from(android.net.Network.class, null));
        service.onStartJob(params);
        ShadowJobService job = Shadow.extract(service);
        // ShadowJobService records the jobFinished call, so this wait ends only after the job's
        // work, including any rescheduling, is done.
        CallerIdTestBase.await(() -> job.getIsJobFinished() ? Boolean.TRUE : null);
    }

    /** The job downloads the full database, a day later its delta; after a deletion it starts over. */
    @Test
    public void jobKeepsTheOfflineDatabaseThatLookupsUseWithTheServerStopped() throws Exception {
        SearchStorage storage = WhoCallsManager.getSearchSession();
        runJob();
        // After the first run the full database is in place, and the status asks for a delta next.
        assertEquals(UpdateInfo.Status.NEED_DELTA_UPDATE, storage.load().status);
        nextDay();
        runJob();
        assertEquals(UpdateInfo.Status.ALL_UP_TO_DATE, storage.load().status);

        // The deletion runs asynchronously, so the wait below polls until the offline directory is
        // empty.
        WhoCallsOfflineService.deleteOfflineData(app);
        File dir = WhoCallsComponentHolder.getComponent().getOfflineCache().getOfflineDir();
        CallerIdTestBase.await(() -> dir.list().length == 0 ? Boolean.TRUE : null);
        assertEquals(UpdateInfo.Status.NEED_FULL_UPDATE, storage.load().status);
        // From NEED_FULL_UPDATE it takes two daily runs to get back to a current database: first
        // the full download, then its delta.
        nextDay();
        runJob();
        nextDay();
        runJob();

        // With the server stopped, the caller card can only get its text from the offline
        // database.
        server.stop();
        // the number came with the delta
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+74993332211");
        CallerIdTestBase.await(() -> card() == null ? null : ScreenHost.text(card(), "Debt collector"));
    }

    private void nextDay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
    }

    /** The delta of the update answer, as the job's downloader fetches it. */
    private static OfflineDeltaModel delta(UpdateInfo update) throws IOException {
        // Runs the same RemoteDatabaseResource request through the shared request executor and
        // returns the parsed database of the answer.
        return WebSearchAccess.getSettings().getRequestExecutor()
            .execute(new RemoteDatabaseResource(Uri.parse(update.url))).execute().database;
    }

    private static UpdateInfo withChecksum(UpdateInfo update, Checksum checksum) {
        // Copies every field except the checksum, which is replaced, and the format, which is
        // always JSON.
        return new UpdateInfo(update.status, update.version, checksum, update.url, UpdateInfo.Format.JSON,
            update.language, update.region);
    }

    @Test
    public void deltaWithAWrongChecksumIsRefusedAndAFullUpdateIsNeeded() throws Exception {
        SearchStorage storage = WhoCallsManager.getSearchSession();
        runJob();
        UpdateInfo delta = storage.load();
        // The delta with its checksum replaced must be refused.
        assertFalse(storage.matchesFilter(withChecksum(delta, Checksum.create(99, 3, 3)), delta(delta)));
        PreferenceStore settings = WhoCalls.getHelper().settings;
        // After the refusal, the offline version and region are reset and the status asks for a
        // full update.
        assertEquals(0, settings.getOfflineVersion());
        assertEquals(-1, settings.getOfflineRegion());
        assertEquals(UpdateInfo.Status.NEED_FULL_UPDATE, storage.load().status);
    }

    @Test
    public void failingDeltaChangesNothing() throws Exception {
        SearchStorage storage = WhoCallsManager.getSearchSession();
        runJob();
        UpdateInfo delta = storage.load();
        OfflineDeltaModel broken = delta(delta);
        // A verdict with a name and data but no polarity is added to a copy of the delta's verdict
        // list, so applying the delta fails on it.
        OfflineVerdictModel noPolarity = new OfflineVerdictModel();
        noPolarity.verdictName = "robot";
        noPolarity.data = "Robot";
        broken.verdictList = new ArrayList<>(broken.verdictList);
        broken.verdictList.add(noPolarity);

        assertFalse(storage.matchesFilter(delta, broken));
        // The failed delta must not leave an offline path in the settings.
        assertNull(WhoCalls.getHelper().settings.getOfflinePath());
        // the geo rows of the delta were rolled back with the failing verdict
        OfflineDeltaModel geoOnly = delta(delta);
        // The other lists are emptied so that only the geo rows remain. The copy gets its own
        // checksum and must also be refused after the failed attempt.
        geoOnly.ugcList = Collections.emptyList();
        geoOnly.verdictList = Collections.emptyList();
        assertFalse(storage.matchesFilter(withChecksum(delta, Checksum.create(3, 0, 0)), geoOnly));
    }

    /** With no unmetered network, the job schedules itself again after the retry interval. */
    @Test
    public void withoutAnUnmeteredNetworkTheJobIsScheduledAgain() {
        // A mobile network replaces the Wi-Fi set in goodConditions.
        network(ConnectivityManager.TYPE_MOBILE);
        runJob();
        // The pending job is looked up by the id passed in JobParameters. Its minimum latency must
        // be exactly one day.
        JobInfo job = CallerIdTestBase.await(() -> app.getSystemService(JobScheduler.class).getPendingJob(380597868));
        assertEquals(TimeUnit.DAYS.toMillis(1), job.getMinLatencyMillis());
    }
}
