/*
 * Caches private memory footprint histograms by name, so each is created once and reused.
 */
package com.yandex.pulse.processcpu;

import com.yandex.pulse.histogram.Histogram;

final class MemoryHistograms {
    final androidx.collection.SimpleArrayMap<String, Histogram> histograms = new androidx.collection.SimpleArrayMap<String, Histogram>();
}
