/*
 * Checks that ProcessMetrics samples the test JVM's own process into histograms named from a
 * configured prefix. The ActivityManager shadow lists only this process under a known name, and
 * the executor runs tasks inline. Two state callbacks 30 s apart give one CPU reading, plus
 * thread-count and memory samples. Histograms are read back by creating them again with the same
 * name and buckets, which returns the registered instances.
 */
package com.yandex.pulse.processcpu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.yandex.pulse.ProcessCpuMonitoringParams;
import com.yandex.pulse.histogram.Histograms;
import com.yandex.pulse.histogram.Snapshots;
import com.yandex.pulse.state.AppState;
import com.yandex.pulse.state.AppStateMonitor;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessMetricsTest {
    @Test
    public void thisProcessIsSampledFromProcIntoItsHistograms() {
        Context app = RuntimeEnvironment.getApplication();
        // The params map below ties this process name to the Test.Process prefix. The pid is this
        // JVM's own, so real figures exist for it.
        RunningAppProcessInfo self = new RunningAppProcessInfo("pulse.test", (int) ProcessHandle.current().pid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        ProcessMetrics metrics = new ProcessMetrics(app, new AppStateMonitor(), Runnable::run,
                new ProcessCpuMonitoringParams(Collections.singletonMap("pulse.test", "Test.Process")));

        // The first sample only sets the CPU baseline; the second, 30 s later, gives the CPU use.
        metrics.samplerCallback.onStateChanged(new AppState(true, false));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        metrics.samplerCallback.onStateChanged(new AppState(true, false));
        shadowOf(getMainLooper()).idle();

        // The state passed above records under the .Foreground suffix, and any single sample
        // matches.
        String cpu = Snapshots.take(Histograms.createTimer("Test.Process.Foreground", TimeUnit.MILLISECONDS));
        assertTrue(cpu, cpu.matches("\\d+:1 sum=\\d+"));
        // The pattern accepts both samples in two buckets, or one bucket with count 2. It rejects
        // a first bucket starting at 0 or 1.
        String threads = Snapshots.take(Histograms.createWithBuckets("Test.Process.ThreadCount", 1, 300, 50));
        // Two samples of more than one thread each.
        assertTrue(threads, threads.matches("((\\d+:1 ){2}|\\d+:2 )sum=\\d+") && !threads.matches("(0|1):.*"));
        String memory = Snapshots.take(Histograms.createWithBuckets("Test.Process.PrivateMemoryFootprint", 1, 4000, 100));
        // Only the sum is parsed, and it must be positive.
        assertTrue(memory, Long.parseLong(memory.replaceAll(".*sum=", "")) > 0);
    }
}
