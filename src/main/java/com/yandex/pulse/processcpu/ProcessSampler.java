package com.yandex.pulse.processcpu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.yandex.pulse.state.AppState;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the named processes' stats from /proc on an executor and hands them to the callback on
 * the thread that started it, unless cancelled first.
 */
final class ProcessSampler {
    interface Callback {
        void onStats(Set<String> processNames, Map<String, Integer> processIds, Map<String, ProcessStats> stats, long timeMs, AppState state);
    }

    final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final Context context;
    private final Callback callback;
    private final Set<String> processNames;
    private final Map<String, Integer> processIds;
    private final AppState state;

    ProcessSampler(Context context, Callback callback, Set<String> processNames, Map<String, Integer> processIds, AppState state) {
        this.context = context;
        this.callback = callback;
        this.processNames = processNames;
        this.processIds = processIds;
        this.state = state;
    }

    void start(Executor executor) {
        final Handler handler = new Handler(Looper.myLooper());
        executor.execute(() -> {
            if (cancelled.get()) {
                return;
            }
            // The ids are looked up again while a named process has none, e.g. after it died.
            final Map<String, Integer> known = processIds.keySet().containsAll(processNames)
                    ? processIds : RunningProcesses.getProcessIds(context);
            final Map<String, Integer> ids = new ArrayMap<>();
            final Map<String, ProcessStats> stats = new ArrayMap<>();
            for (String name : processNames) {
                final Integer pid = known.get(name);
                if (pid == null) {
                    continue;
                }
                final ProcFileReader reader = new ProcFileReader(pid);
                final String stat = reader.readProcLine("stat");
                // A process whose stat can't be read is gone; its id is dropped.
                if (stat == null) {
                    continue;
                }
                ids.put(name, pid);
                stats.put(name, read(reader, stat));
            }
            final long timeMs = SystemClock.elapsedRealtime();
            handler.post(() -> {
                if (!cancelled.get()) {
                    callback.onStats(processNames, ids, stats, timeMs, state);
                }
            });
        });
    }

    private static ProcessStats read(ProcFileReader reader, String stat) {
        final CpuStatParser.CpuStat cpu = CpuStatParser.parse(stat);
        final String statm = reader.readProcLine("statm");
        final ProcStatParser.Stats memory = statm != null ? ProcStatParser.parse(statm) : ProcStatParser.Stats.EMPTY;
        final long swap = reader.readSwapBytes();
        // ProcStatParser's cpuTime holds the resident bytes and memory the shared bytes.
        final long footprint = memory == ProcStatParser.Stats.EMPTY || swap < 0
                ? Long.MIN_VALUE : memory.cpuTime - memory.memory + swap;
        return new ProcessStats(cpu.utime, cpu.threads, footprint);
    }
}
