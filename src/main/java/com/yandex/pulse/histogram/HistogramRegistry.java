package com.yandex.pulse.histogram;

import java.util.HashMap;
import java.util.Map;

/** Process-wide histograms by name, and the bucket ranges that they share. */
final class HistogramRegistry {

    private static final Map<String, Histogram> histograms = new HashMap<>();
    private static final Map<BucketRanges, BucketRanges> ranges = new HashMap<>();

    static synchronized Histogram find(String name) {
        return histograms.get(name);
    }

    /** Returns the registered ranges equal to the given ones, registering them if there are none. */
    static synchronized BucketRanges internBuckets(BucketRanges bucketRanges) {
        final BucketRanges existing = ranges.get(bucketRanges);
        if (existing != null) {
            return existing;
        }
        ranges.put(bucketRanges, bucketRanges);
        return bucketRanges;
    }

    /** Returns the histogram registered under the same name first, or registers this one. */
    static synchronized Histogram register(Histogram histogram) {
        final Histogram existing = histograms.get(histogram.name);
        if (existing != null) {
            return existing;
        }
        histograms.put(histogram.name, histogram);
        return histogram;
    }
}
