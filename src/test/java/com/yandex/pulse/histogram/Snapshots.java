package com.yandex.pulse.histogram;

/** Lets tests of other packages read what a histogram recorded. */
public final class Snapshots {
    /** The samples since the last snapshot, described. */
    public static String take(Histogram histogram) {
        return describe(histogram.snapshot());
    }

    /** "min:count" for each non-empty bucket, then the sum. */
    public static String describe(SampleCounts samples) {
        final StringBuilder text = new StringBuilder();
        for (BucketIterator it = samples.iterator(); !it.isDone(); it.advance()) {
            text.append(it.getMin()).append(':').append(it.getCount()).append(' ');
        }
        return text.append("sum=").append(samples.getSum()).toString();
    }
}
