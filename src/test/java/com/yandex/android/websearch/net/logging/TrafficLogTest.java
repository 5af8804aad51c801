/*
 * Drives traffic logging end to end under Robolectric. Requests sent through NetGraph's executor
 * are counted into per-key histograms on the graph's task runner, and the table is written to a
 * cache file once 30 seconds of that runner's clock have passed. After a further day the records
 * go to the publish callback and a job is left pending for TrafficChartRegistryService, which
 * forwards them to the MetricsListener. Separate tests check bucket placement, refusal of an
 * unreadable table file and the one-day age limit.
 */
package com.yandex.android.websearch.net.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.metrics.MetricsListener;
import com.yandex.android.metrics.RequestRecord;
import com.yandex.android.websearch.CookiePolicy;
import com.yandex.android.websearch.net.NetGraph;
import com.yandex.android.websearch.net.NetRequest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The logging package runs on Robolectric's clock, so a day passes without waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.yandex.android.websearch.net.logging")
public class TrafficLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Posts a task that records Looper.myLooper() on the runner's thread. The latch waits at most
     * 10 s, so a runner that never runs the task yields null.
     */
    private static Looper looperOf(com.yandex.android.websearch.TaskRunner runner) throws InterruptedException {
        AtomicReference<Looper> looper = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        runner.post(() -> {
            looper.set(Looper.myLooper());
            latch.countDown();
        });
        latch.await(10, TimeUnit.SECONDS);
        return looper.get();
    }

    /**
     * One bin per bound plus an overflow bin. A value equal to a bound goes to that bound's index;
     * any other value goes to the insertion point that binarySearch encodes as -(point)-1, meaning
     * the first bound above it.
     */
    private static int[] countsOf(HistogramType type, int... values) {
        int[] counts = new int[type.bounds.length + 1];
        for (int value : values) {
            int bin = Arrays.binarySearch(type.bounds, value);
            counts[bin < 0 ? -(bin + 1) : bin]++;
        }
        return counts;
    }

    @Test
    public void requestsAreCountedWrittenEveryHalfMinuteAndReportedAfterADay() throws Exception {
        List<RequestRecord> reported = new ArrayList<>();
        // Every listener call is answered with null, and only reportState arguments are kept.
        MetricsHolder.set(() -> null, (MetricsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MetricsListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportState")) {
                        reported.add((RequestRecord) args[0]);
                    }
                    return null;
                }));
        List<RequestRecord> published = new ArrayList<>();
        NetGraph graph = new NetGraph(app, CookiePolicy.ACCEPT_ALL, published::addAll);
        Looper worker = looperOf(graph.taskRunner);
        MockWebServer server = new MockWebServer();
        // 3000 bytes is 2 whole kilobytes. The size check below expects the bins of 2 and of 0,
        // the second for the failed request.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[3000])));
        server.start(java.net.InetAddress.getByName("localhost"), 0);
        NetRequest.Builder options = new NetRequest.Builder();
        options.extraHeaderValue = "whocalls";
        graph.executor.execute(NetGraph.get(server.url("/").toString(), options.build())).execute();
        server.shutdown();
        // A failed request is counted under its error code: a refused connection is -4.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        try {
            graph.executor.execute(NetGraph.get("http://localhost:" + closed.getLocalPort() + "/", options.build())).execute();
            fail();
        } catch (java.io.IOException expected) {
        }

        // The file name ends with the options' extra header value.
        File file = new File(app.getCacheDir(), "network-logging-whocalls");
        // 29 s on the worker's clock writes nothing, and the 30th second triggers the write.
        shadowOf(worker).idleFor(Duration.ofSeconds(29));
        assertTrue(!file.exists());
        shadowOf(worker).idleFor(Duration.ofSeconds(1));
        FrequencyTable written = FrequencyTable.load(file);
        // There is one entry per histogram key, and only the response-code and size entries are
        // checked.
        assertEquals(4, written.entries.size());
        assertEquals(Arrays.toString(countsOf(HistogramType.RESPONSE_CODES, -4, 200)),
                Arrays.toString(written.entries.get("RESPONSE_CODES.code.whocalls").counts));
        assertEquals(Arrays.toString(countsOf(HistogramType.CONTEXT_SIZE_KB, 2, 0)),
                Arrays.toString(written.entries.get("CONTEXT_SIZE_KB.size.whocalls").counts));
        assertTrue(published.isEmpty());

        // A further day on the worker's clock publishes all four entries and leaves a job pending
        // for the registry service under this id.
        shadowOf(worker).idleFor(Duration.ofHours(24));
        assertEquals(4, published.size());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(TrafficChartRegistryService.class.getName(),
                scheduler.getPendingJob(1233658948).getService().getClassName());

        TrafficChartRegistryService service = Robolectric.setupService(TrafficChartRegistryService.class);
        // The records reach the service under the events extra. It passes each one to reportState
        // in the same order.
        service.onHandleWork(new Intent().putParcelableArrayListExtra("events", new ArrayList<>(published)));
        assertEquals(published, reported);
        RequestRecord code = reported.stream().filter(r -> r.query.equals("RESPONSE_CODES.code.whocalls")).findFirst().get();
        // A record carries the key as query, the bucket bounds as text in type and the counts as
        // text in ids.
        assertEquals(Arrays.toString(HistogramType.RESPONSE_CODES.bounds), code.type);
        assertEquals(Arrays.toString(countsOf(HistogramType.RESPONSE_CODES, -4, 200)), code.ids);
    }

    @Test
    public void valuesFallIntoTheBucketTheirBoundClosesAndAForeignFileDoesNotLoad() throws Exception {
        FrequencyTable table = new FrequencyTable();
        table.record(HistogramType.RESPONSE_TIME_MS, "x", 10);
        table.record(HistogramType.RESPONSE_TIME_MS, "x", 11);
        table.record(HistogramType.RESPONSE_TIME_MS, "x", 20000);
        // 10 sits in bin 1 and 11 in bin 2, so the second bound is at least 10 and below 11. 20000
        // exceeds every bound and lands in the last of nine bins.
        assertEquals("[0, 1, 1, 0, 0, 0, 0, 0, 1]", Arrays.toString(table.entries.get("RESPONSE_TIME_MS.x").counts));
        File file = File.createTempFile("table", null);
        // Three arbitrary bytes are not a saved table, so load throws rather than returning an
        // empty one.
        java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3});
        try {
            FrequencyTable.load(file);
            fail();
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void tablesOlderThanADayAreDiscarded() {
        StaleEntryPolicy policy = new StaleEntryPolicy();
        FrequencyTable table = new FrequencyTable();
        assertTrue(!policy.shouldDiscard(table));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        // The table is still kept exactly 24 hours after creation. One more millisecond makes it
        // stale, so the limit is strictly more than a day.
        assertTrue(!policy.shouldDiscard(table));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(policy.shouldDiscard(table));
    }
}
