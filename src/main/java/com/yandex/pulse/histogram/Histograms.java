package com.yandex.pulse.histogram;

import java.util.concurrent.TimeUnit;

/**
 *  Factory methods for the supported kinds of histograms.
 */

public class Histograms {


    public static Histogram createDefault(String name) {
        // A log-scale histogram for 1 to 1_000_000 with 50 buckets.
        return LogHistogram.create(name, 1, 1_000_000, 50);
    }

    /**
     * Create a linear histogram with one bucket per value from 1 to the given value.
     */
    public static Histogram createExact(String name, int min) {
        // Example: min 10 gives boundaries 0, 1..10 and MAX_VALUE, which is 11 buckets.
        return LinearHistogram.createLinear(name, min, min + 1);
    }

    public static Histogram createWithBuckets(String name, int min, int max, int buckets) {
        return LogHistogram.create(name, min, max, buckets);
    }

    private static Histogram createLongRange(String name, long min, long max, int buckets) {
        // Only max is asserted to fit an int; min is just clamped.
        assert max == Histogram.clampToInt(max);
        return LogHistogram.create(name, Histogram.clampToInt(min), Histogram.clampToInt(max), buckets);
    }

    /**
     *  Create a timer histogram from 10 to 500000 units of the given time unit,
     *  recorded in milliseconds.
     */
    public static Histogram createTimer(String name, TimeUnit time) {
        // SECONDS gives 10_000 to 500_000_000 ms. For MINUTES and larger units, 500000 units
        // exceed Integer.MAX_VALUE ms and fail the assert, or are clamped when assertions are off.
        return createLongRange(name, time.toMillis(10), time.toMillis(500000), 100);
    }

    /**
     *  Create a linear histogram for the values 1 to 101 with 102 buckets,
     *  useful for percentages.
     */
    public static Histogram createPercentage(String name) {
        // Boundaries 0, 1..101 and MAX_VALUE give 102 buckets.
        return LinearHistogram.createLinear(name, 101, 102);
    }

    /**
     * Histogram collecting totals of exact values.
     */
    public static Histogram createSparseCount(String name)  {
        return SparseHistogram.create(name);
    }

    /**
     * Create a histogram with a short time-range (1 millisecond to 10 seconds).
     */
    public static Histogram createShortTimer(String name) {
        // Covers 1 to 10_000 ms.
        return createLongRange(name, 1, TimeUnit.SECONDS.toMillis(10), 50);
    }

    /**
     * Create a histogram with a long time-range (10 milliseconds to 3 minutes).
     */
    public static Histogram createLongTimer(String name) {
        // Covers 10 to 180_000 ms.
        return createLongRange(name, 10, TimeUnit.MINUTES.toMillis(3), 50);
    }

}
