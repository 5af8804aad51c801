package com.yandex.pulse.histogram;

import java.util.concurrent.TimeUnit;

/** Parent class for all histograms. A histogram records samples into buckets
 *  defined by a minimum value, a maximum value and a bucket count. */

public abstract class Histogram {

    abstract long getHistogramId();

    /**
     * Bit flags, OR-ed together by checkConsistency.
     */
    static final int ISSUE_BUCKET_ARGS = 0x01;
    static final int ISSUE_BUCKET_ORDER = 0x02;
    static final int ISSUE_DATA_HIGH = 0x04;
    static final int ISSUE_DATA_LOW = 0x08;

     /**
      * By default no issues are reported.
      */
     int checkConsistency(SampleCounts snapshot) { return 0; }

    /** Name of the histogram. */
    public final String name;

    abstract boolean matchesBucketArgs(int minValue, int maxValue, int bucketCount);

    Histogram(String name) {
        this.name = name;
    }

    /**  Add count to histogram bucket. */
    public abstract void addCount(int sample, int count);

    /** Takes the samples recorded since the previous snapshot. */
    abstract SampleCounts snapshot();

    /**
     * Saturates rather than wrapping. Example: 3_000_000_000L becomes Integer.MAX_VALUE.
     */
    static int clampToInt(long v) {
        if (v > Integer.MAX_VALUE) {
            v = Integer.MAX_VALUE;
        }
        if (v < Integer.MIN_VALUE) {
            v = Integer.MIN_VALUE;
        }
        return (int) v;
    }

    /** Add one sample to the histogram.*/
    public abstract void addSample(int sample);

    /** Add a time sample to the histogram.*/
    public final void addTime(long duration, TimeUnit timeUnit) {
        assert timeUnit != TimeUnit.MICROSECONDS && timeUnit != TimeUnit.NANOSECONDS:
                "TimesHistogram doesn't support MICROSECOND and NANOSECONDS time units. "
                + "Consider using CountHistogram instead."
                ;
        // toMillis truncates, and large values saturate. Example: 1999 microseconds becomes 1,
        // which is why the finer units are refused.
        int millis = clampToInt(timeUnit.toMillis(duration));
        addSample(millis);
    }
}
