/*
 * Caches CPU usage histograms by name, plus the clock tick value from DeviceInfo, read once, which
 * ProcessMetrics divides by to turn tick deltas into milliseconds.
 */
package com.yandex.pulse.processcpu;

import com.yandex.pulse.cache.DeviceInfo;
import com.yandex.pulse.histogram.Histogram;

final class CpuHistograms {
    final androidx.collection.SimpleArrayMap<String, Histogram> histograms = new androidx.collection.SimpleArrayMap<String, Histogram>();
    final long clockTicks = DeviceInfo.getClockTicks();

    public CpuHistograms() {
    }
}
