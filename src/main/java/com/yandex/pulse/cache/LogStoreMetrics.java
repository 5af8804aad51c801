package com.yandex.pulse.cache;

import com.yandex.pulse.histogram.Histogram;
import com.yandex.pulse.histogram.Histograms;

/** Histograms of the log store. Each holder class creates its histogram on first use. */
final class LogStoreMetrics {

    /** Records a new log's compressed size in KB and its compressed share of the original in percent. */
    static void recordLogSize(int compressedSize, int originalSize) {
        LogSize.histogram.addSample(compressedSize / 1024);
        if (originalSize > 0) {
            CompressionRatio.histogram.addSample((int) (100L * compressedSize / originalSize));
        }
    }

    static final class LogSize {
        static final Histogram histogram = Histograms.createDefault("LogStore.LogSize");
    }

    static final class CompressionRatio {
        static final Histogram histogram = Histograms.createPercentage("LogStore.CompressionRatio");
    }

    /** Bytes of a log too large to keep. */
    static final class OversizedLogSize {
        static final Histogram histogram = Histograms.createWithBuckets("LogStore.OversizedLogSize", 1000, 10_000_000, 50);
    }

    /** Logs left out when the store is persisted. */
    static final class DroppedLogs {
        static final Histogram histogram = Histograms.createWithBuckets("LogStore.DroppedLogs", 1, 1000, 50);
    }

    /** 1 when the storage held no logs at load, 0 otherwise. */
    static final class LoadStatus {
        static final Histogram histogram = Histograms.createExact("LogStore.LoadStatus", 2);
    }
}
