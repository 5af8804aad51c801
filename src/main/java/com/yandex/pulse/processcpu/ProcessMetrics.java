/*
 * Turns periodic process samples into CPU, thread count and memory histograms, and restarts
 * sampling whenever the app state changes. samplerCallback cancels any pending ProcessSampler and
 * starts a new one on the executor with the current process names and ids. The sampler reports
 * back through onStats, which keeps the returned names and ids for the next run. CPU usage needs
 * two consecutive samples, so lastStats and lastTimeMs hold the previous one, and onStopped clears
 * them so that no delta spans a stop.
 */
package com.yandex.pulse.processcpu;

import android.content.Context;

import com.yandex.pulse.ProcessCpuMonitoringParams;
import com.yandex.pulse.histogram.Histogram;
import com.yandex.pulse.histogram.Histograms;
import com.yandex.pulse.state.AppState;
import com.yandex.pulse.state.AppStateMonitor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessMetrics implements ProcessSampler.Callback {
    public final AppStateMonitor.Listener samplerCallback = new AppStateMonitor.Listener() {
        @Override
        public final void onStopped() {
            cancelPending();
            lastTimeMs = -1L;
            lastStats = Collections.emptyMap();
        }

        @Override
        public final void onStateChanged(AppState processCategory) {
            cancelPending();
            sampler = new ProcessSampler(context, ProcessMetrics.this, processNames, processIds, processCategory);
            sampler.start(executor);
        }
    };

    private Map<String, ProcessStats> lastStats;
    private long lastTimeMs;
    ProcessSampler sampler;
    final Executor executor;
    final Context context;
    public final AppStateMonitor histogramProvider;
    private final CpuHistograms cpuHistograms;
    private final ThreadCountHistograms threadHistograms;
    private final MemoryHistograms memoryHistograms;
    private final ProcessCpuMonitoringParams params;
    Set<String> processNames;
    Map<String, Integer> processIds;

    static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1L);
    static final long ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1L);

    public ProcessMetrics(Context c, AppStateMonitor provider, Executor executor1, ProcessCpuMonitoringParams params) {
        lastStats = Collections.emptyMap();
        lastTimeMs = -1L;
        processNames = new androidx.collection.ArraySet<>();
        processIds = Collections.emptyMap();

        context = c;
        histogramProvider = provider;
        cpuHistograms = new CpuHistograms();
        threadHistograms = new ThreadCountHistograms();
        memoryHistograms = new MemoryHistograms();
        executor = executor1;

        this.params = params;
        populateProcessNames();
    }

    /**
     * Seeds the name set with every configured process key, so the first sampler is given all of
     * them.
     */
    private void populateProcessNames() {
        Iterator<String> iter = params.processToHistogramBaseName.keySet().iterator();
        while(iter.hasNext()) {
            processNames.add(iter.next());
        }
    }

    final void cancelPending() {
        if(sampler != null) {
            // Only flags the current sampler as cancelled; dropping the reference lets a new
            // sampler be assigned.
            sampler.cancelled.set(true);
            sampler = null;
        }
    }

    @Override
    public final void onStats(Set<String> processNames, Map<String, Integer> processIds, Map<String, ProcessStats> stats, long timeMs, AppState category) {
        // Clearing sampler marks that no sample is pending, so cancelPending does nothing until
        // the next state change.
        sampler = null;
        this.processNames = processNames;
        this.processIds = processIds;

        // A lastTimeMs of -1 means there is no previous sample, so the first call after
        // construction or onStopped records only thread and memory values.
        if(lastTimeMs != -1L) {
            Iterator<Map.Entry<String, ProcessStats>> iter = stats.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry<String, ProcessStats> entry = iter.next();
                String key = entry.getKey();
                ProcessStats lastEntry = lastStats.get(key);
                // A process is skipped unless it appeared in the previous sample and both samples
                // hold tick counts other than -1.
                if(lastEntry != null && lastEntry.cpuTicks != -1L && (entry.getValue()).cpuTicks != -1L) {
                    long wallDelta = (entry.getValue()).cpuTicks - lastEntry.cpuTicks;
                    long timeDelta = timeMs - lastTimeMs;
                    long timeMultiplier;
                    // With a clock tick value of 100, 300 ticks over 60000 ms in the foreground
                    // give 300 * 1000 * 60000 / 100 / 60000 = 3000 ms per minute; each integer
                    // division truncates.
                    if(category.foreground)
                        timeMultiplier = ONE_MINUTE_MS;
                    else
                        timeMultiplier = ONE_HOUR_MS;
                    // With base name P the name becomes P.Foreground or P.Background, and gains a
                    // .Charging suffix while charging.
                    String histogramName = String.format("%s.%s", new Object[]{params.processToHistogramBaseName.get(key), category.foreground ? "Foreground" : "Background"});
                    if(category.charging)
                        histogramName = String.format("%s.%s", new Object[]{histogramName, "Charging"});

                    // CPU milliseconds per minute in foreground or per hour in background
                    long usage = (wallDelta * 1000L * timeMultiplier) / cpuHistograms.clockTicks / timeDelta;
                    Histogram histogram = cpuHistograms.histograms.get(histogramName);
                    // Histograms are created on first use and cached by full name, so each name
                    // maps to one histogram.
                    if(histogram == null) {
                        histogram = Histograms.createTimer(histogramName, TimeUnit.MILLISECONDS);
                        cpuHistograms.histograms.put(histogramName, histogram);
                    }
                    histogram.addTime(usage, TimeUnit.MILLISECONDS);
                }
            }
        }

        Iterator<Map.Entry<String, ProcessStats>> iter = stats.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, ProcessStats> entry = iter.next();

            // Thread counts of -1 are skipped; samples go into 50 buckets spanning 1 to 300.
            if((entry.getValue()).threadCount != -1) {
                String threadName = params.processToHistogramBaseName.get(entry.getKey()) + ".ThreadCount";
                Histogram histogram = threadHistograms.histograms.get(threadName);
                if(histogram == null) {
                    histogram = Histograms.createWithBuckets(threadName, 1, 300, 50);
                    threadHistograms.histograms.put(threadName, histogram);
                }
                histogram.addSample((entry.getValue()).threadCount);
            }
            // Footprints equal to Long.MIN_VALUE are skipped.
            if((entry.getValue()).memoryFootprint != 0x8000000000000000L) {
                String memoryName = params.processToHistogramBaseName.get(entry.getKey()) + ".PrivateMemoryFootprint";
                Histogram histogram = memoryHistograms.histograms.get(memoryName);
                if(histogram == null) {
                    histogram = Histograms.createWithBuckets(memoryName, 1, 4000, 100);
                    memoryHistograms.histograms.put(memoryName, histogram);
                }
                // Bytes are divided by 1 MiB, so 52428800 bytes is recorded as 50, in 100 buckets
                // spanning 1 to 4000.
                histogram.addSample((int)(entry.getValue().memoryFootprint / 0x100000L));
            }
        }

        // Saved last, so the next call computes its deltas against this sample.
        lastTimeMs = timeMs;
        lastStats = stats;
    }
}
