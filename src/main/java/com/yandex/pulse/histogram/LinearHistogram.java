/*
 * Builds histograms whose bucket boundaries are evenly spaced, reusing LogHistogram's registry
 * lookup and sample storage and replacing only how the boundaries are computed.
 */
package com.yandex.pulse.histogram;

// Histogram with linearly spaced bucket boundaries.
class LinearHistogram extends LogHistogram {

    /**
     * The smallest boundary is 1, the second argument becomes the largest boundary and the third
     * the bucket count; for example createLinear(name, 101, 102) gives boundaries 1 to 101 in 102
     * buckets.
     */
    static Histogram createLinear(String histogramName, int min, int limitMax) {
        final BucketParams p = validateParams(1, min, limitMax);

        assert p.valid;

        return new Factory(histogramName, p.minValue, p.maxValue, p.bucketCount).build();
    }

    static final class Factory extends LogHistogram.Factory {

        Factory(String name, int minValue, int maxValue, int bucketCount) {
            super(name, LinearHistogram.class, minValue, maxValue, bucketCount);
        }

        @Override
        final BucketRanges createBucketParams() {
            final BucketRanges ranges = new BucketRanges(bucketCount + 1);
            fillLinearRanges(minValue, maxValue, ranges);
            return ranges;
        }

        @Override
        final Histogram createHistogram(BucketRanges ranges) {
            return new LinearHistogram(name, ranges);
        }
    }

    LinearHistogram(String name, BucketRanges ranges) {
        super(name, ranges);
    }

    static void fillLinearRanges(int min, int max, BucketRanges ranges)  {
        final double minValue = min;
        final double maxValue = max;
        final int bucketCount = ranges.ranges.length - 1;

        // boundaries are spaced evenly from min (index 1) to max (index bucketCount - 1)
        for (int i = 1; i < bucketCount; i++) {
            // With bucketCount 102, min 1 and max 101: i = 1 gives 1, i = 50 gives (51 + 4949) /
            // 100 = 50, and i = 101 gives 101; validateParams keeps bucketCount at least 3, so the
            // divisor is never 0.
            ranges.ranges[i] = (int) (((bucketCount - 1 - i) * minValue + (i - 1) * maxValue) / (bucketCount - 2) + 0.5);
        }
        // The last entry is an open upper limit above every clamped sample.
        ranges.ranges[ranges.ranges.length - 1] = Integer.MAX_VALUE;
        ranges.finish();
    }
}
