package com.yandex.pulse.histogram;

import java.util.Arrays;

/**
 * Boundaries of a histogram's buckets: bucket i holds the samples in [ranges[i], ranges[i + 1]).
 * Equal ranges are shared between histograms through HistogramRegistry.internBuckets.
 */
final class BucketRanges {

    final int[] ranges;

    /** Taken by finish() once the boundaries are filled in. */
    private int checksum;

    BucketRanges(int count) {
        ranges = new int[count];
    }

    /** Marks the boundaries as complete. */
    void finish() {
        checksum = Arrays.hashCode(ranges);
    }

    /** False when the boundaries changed after finish(). */
    boolean isNormalized() {
        return checksum == Arrays.hashCode(ranges);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketRanges && Arrays.equals(ranges, ((BucketRanges) o).ranges);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(ranges);
    }
}
