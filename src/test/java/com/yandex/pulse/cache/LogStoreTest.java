/*
 * Checks that LogStore keeps logs through PulseStorage so a new store instance can load them, and
 * that a kept log is stored in gzip form. A log whose compressed size exceeds the limit is
 * dropped, and load status, dropped count and oversized size are recorded in histograms.
 */
package com.yandex.pulse.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yandex.pulse.histogram.Snapshots;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {
    @Test
    public void logsOutliveAReloadButAnOversizedOneIsDropped() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pulse");
        byte[] small = new byte[1000];
        Arrays.fill(small, (byte) 'a');
        byte[] noise = new byte[1000];
        // The fixed seed makes the noise identical each run. Random bytes barely compress, so they
        // stay above 200 bytes, while the repeated letter falls well below.
        new Random(1).nextBytes(noise);

        // Compressed logs of more than 200 bytes are too large to keep.
        LogStore store = new LogStore(new PulseStorage(file), 1, 200);
        store.loadLogs();
        store.addLog(small);
        store.addLog(noise);
        // Flushing writes the kept log to the file, so the new store below can load it.
        store.flushLogs();

        LogStore reloaded = new LogStore(new PulseStorage(file), 1, 200);
        reloaded.loadLogs();
        reloaded.stage();
        // The staged log is the gzip form of small, so inflating it gives back the original bytes.
        assertArrayEquals(small, new GZIPInputStream(new ByteArrayInputStream(reloaded.getStagedLog())).readAllBytes());
        reloaded.discardStaged();
        // After its only log is discarded, the store is empty.
        assertFalse(reloaded.hasLogs());

        // Two loads gave one sample each in buckets 0 and 1, and one log was dropped.
        assertEquals("0:1 1:1 sum=1", Snapshots.take(LogStoreMetrics.LoadStatus.histogram));
        assertEquals("1:1 sum=1", Snapshots.take(LogStoreMetrics.DroppedLogs.histogram));
        String oversized = Snapshots.take(LogStoreMetrics.OversizedLogSize.histogram);
        assertTrue(oversized, oversized.matches("\\d+:1 sum=\\d+"));
    }
}
