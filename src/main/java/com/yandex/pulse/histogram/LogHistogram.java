/*
 * Builds log-spaced histograms and records samples into them. Creation first validates and repairs
 * the arguments. Factory.build then returns the histogram already registered under the name, or
 * computes and interns boundaries and registers a new one, and in both cases rejects a name reused
 * with another class or other bucket arguments. Each instance keeps two ArraySampleCounts over the
 * same ranges and histogram id: samples collects new values, and snapshot moves its contents into
 * a returned delta that is also added to loggedSamples.
 */
package com.yandex.pulse.histogram;

import android.util.Log;

import java.util.Locale;

/** Log-scale histogram implementation. */

class LogHistogram extends Histogram {

    static Histogram create(String histogramName, int minFirst, int maxLimit, int buckets) {
        final BucketParams p = validateParams(minFirst, maxLimit, buckets);

        // Invalid arguments are only logged; the histogram is still built from the repaired
        // values.
        if (!p.valid) {
            Log.e("Histogram", "Requested histogram construction arguments were changed. See details above.");
        }

        return new Factory(histogramName, LogHistogram.class, p.minValue, p.maxValue, p.bucketCount).build();
    }

    /** Create or find existing for provided arguments. */
    static class Factory {

        String name;
        Class<? extends Histogram> histogramClass;
        int minValue;
        int maxValue;
        int bucketCount;

        Factory(String name, Class<? extends Histogram> histogramClass, int minValue, int maxValue, int bucketCount) {
            this.name = name;
            this.histogramClass = histogramClass;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.bucketCount = bucketCount;
        }

        /**  Create histogram ranges */
        BucketRanges createBucketParams() {
            final BucketRanges ranges = new BucketRanges(bucketCount + 1);
            fillLogRanges(minValue, maxValue, ranges);
            return ranges;
        }

        /** Create histogram to construct properly typed histogram */
        Histogram createHistogram(BucketRanges ranges) {
            return new LogHistogram(name, ranges);
        }

        /** Find an existing histogram or create and register a new one. */
        final Histogram build() {
            // An existing histogram with this name is returned without computing new ranges, but
            // it still goes through the type and argument checks below.
            Histogram histogram = HistogramRegistry.find(name);

            if (histogram == null) {
                // The interned ranges returned by the registry, not the freshly computed ones, are
                // stored in the new histogram.
                final BucketRanges ranges = HistogramRegistry.internBuckets(createBucketParams());

                // A zero bucket count is filled in from the ranges: the count is the length minus
                // one, min is the boundary at index 1, and max is the last boundary before the
                // open limit.
                if (bucketCount == 0) {
                    bucketCount = ranges.ranges.length - 1;
                    minValue = ranges.ranges[1];
                    maxValue = ranges.ranges[bucketCount - 1];
                }

                assert minValue == ranges.ranges[1];

                assert maxValue == ranges.ranges[bucketCount - 1];

                histogram = HistogramRegistry.register(createHistogram(ranges));
            }

            // Reusing the same name with another histogram class, or with a different min, max or
            // bucket count, throws IllegalStateException.
            if (histogramClass != histogram.getClass()) {
                throw new IllegalStateException("Histogram " + name + " has mismatched type");
            }

            if (bucketCount != 0 && !histogram.matchesBucketArgs(minValue, maxValue, bucketCount)) {
                throw new IllegalStateException("Histogram " + name + " has mismatched construction arguments");
            }

            return histogram;
        }

    }

    private final ArraySampleCounts samples;
    private final ArraySampleCounts loggedSamples;

    LogHistogram(String name, BucketRanges ranges) {
        super(name);

        // The histogram id is the MD5-based hash of the name, and loggedSamples reuses it.
        samples = new ArraySampleCounts(Hashes.hashMd5(name), ranges);
        loggedSamples = new ArraySampleCounts(samples.counters.histogramId, ranges);
    }

    /**
     * Fill bucket parameter, that represent log-scale histogram bounds.
     */
    static void fillLogRanges(int minFirst, int maxLimit, BucketRanges ranges) {
        // Index 1 holds minFirst, and each step spreads the remaining log distance to maxLimit
        // evenly over the boundaries still to place, so the spacing adapts after forced
        // increments. For 1 to 1,000,000 with 50 buckets, the first step is exp(13.8155 / 49),
        // about 1.33, which rounds to 1, so the boundary at index 2 becomes 2.
        final double logMax = Math.log(maxLimit);

        int current = minFirst;

        ranges.ranges[1] = minFirst;

        // i starts at 2 because index 1 is already set and the pre-increment runs before the first
        // pass; the loop stops before the last index.
        for (int i = 1; ranges.ranges.length - 1 > ++i; ) {
            final double log_current = Math.log(current);
            final double log_ratio = (logMax - log_current) / (ranges.ranges.length - 1 - i);
            final double log_next = log_current + log_ratio;

            final int next = (int) Math.round(Math.exp(log_next));

            // When rounding gives no growth, the boundary is bumped by one to keep the boundaries
            // strictly increasing.
            if (next > current) {
                current = next;
            } else {
                current += 1;
            }

            ranges.ranges[i] = current;
        }

        ranges.ranges[ranges.ranges.length - 1] = Integer.MAX_VALUE;
        ranges.finish();
    }

    static final class BucketParams {
        public boolean valid;
        public int minValue;
        public int maxValue;
        public int bucketCount;
    }

    /** Validate histogram construction arguments and repair invalid ones. */
    static BucketParams validateParams(int minValue, int maxValue, int bucketCount) {
        final BucketParams p = new BucketParams();
        p.valid = true;
        p.minValue = minValue;
        p.maxValue = maxValue;
        p.bucketCount = bucketCount;

        if (p.minValue <= 0) {
            p.minValue = 1;
        }
        if (p.maxValue >= Integer.MAX_VALUE) {
            p.maxValue = Integer.MAX_VALUE - 1;
        }
        if (p.bucketCount >= 0x4000) {
            p.bucketCount = 0x4000 - 1;
        }

        if (p.minValue > p.maxValue) {
            Log.e("Histogram",
                    "Minimum value is greater than maximum value, they were swaped."
            );
            p.valid = false;
            final int tmp = p.minValue;
            p.minValue = p.maxValue;
            p.maxValue = tmp;
        }

        if (p.bucketCount < 3) {
            Log.e("Histogram", String.format(
                Locale.US,
                "Minimum number backets was increased to 3 instead of requested %d.",
                p.bucketCount
            ));
            p.valid = false;
            p.bucketCount = 3;
        }

        if (p.bucketCount > 502) {
            Log.e("Histogram", String.format(
                Locale.US,
                "Number buckets was limited to 500 instead of requested %d.",
                p.bucketCount
            ));
            p.valid = false;
            p.bucketCount = 502;
        }

        // Boundaries at indices 1 to bucketCount - 1 must be distinct integers within min to max,
        // so at most max - min + 1 of them fit; for example, min 1, max 5 and 50 buckets are cut
        // to 6 buckets.
        final int lim = p.maxValue - p.minValue + 2;

        if (p.bucketCount > lim) {
            Log.e("Histogram", String.format(
                Locale.US,
                "Number buckets was limited to %d according to minimum and maximum value.",
                lim
            ));
            p.valid = false;
            p.bucketCount = lim;
        }

        return p;
    }

    private int bucketBoundary(int offset) {
        return samples.buckets.ranges[offset];
    }

    @Override
    final int checkConsistency(SampleCounts snapshot) {

        int issues = 0;

        int previous = -1;
        // Checks every boundary except the open last one for strict increase, starting from -1 so
        // that a negative first boundary is also flagged.
        for (int i = 0; i < samples.buckets.ranges.length - 1; i++) {
            final int current = bucketBoundary(i);
            if (previous >= current) {
                issues |= ISSUE_BUCKET_ORDER;
            }
            previous = current;
        }

        if (!samples.buckets.isNormalized()) {
            issues |= ISSUE_BUCKET_ARGS;
        }

        // A gap of up to 5 between the total count and the sum of bucket counts is tolerated;
        // beyond that, its sign picks the high or the low flag.
        final long deltaLong = snapshot.getCount() - snapshot.sumBucketCounts();
        if (deltaLong != 0) {
            int delta = (int) deltaLong;
            if (delta != deltaLong) {
                delta = Integer.MAX_VALUE;
            }
            if (delta > 0) {
                if (delta > 5) {
                    issues |= ISSUE_DATA_HIGH;
                }
            } else {
                assert delta < 0;
                if (-delta > 5) {
                    issues |= ISSUE_DATA_LOW;
                }
            }
        }

        return issues;
    }

    @Override
    final long getHistogramId() { return samples.counters.histogramId; }

    @Override
    public final void addSample(int sample) { addCount(sample, 1); }

    @Override
    public final void addCount(int sample, int count) {
        assert bucketBoundary(0) == 0;

        assert bucketBoundary(samples.buckets.ranges.length - 1) == Integer.MAX_VALUE;

        assert count > 0;

        // Samples are clamped into 0 to Integer.MAX_VALUE - 1 so they never reach the last
        // boundary; non-positive counts are dropped when assertions are off.
        if (sample > Integer.MAX_VALUE - 1) {
            sample = Integer.MAX_VALUE - 1;
        }
        if (sample < 0) {
            sample = 0;
        }

        if (count <= 0) {
            return;
        }

        samples.addCount(sample, count);
    }


    @Override
    final boolean matchesBucketArgs(int minValue, int maxValue, int bucketCount) {
        // Compares against boundary 1 and the boundary just before the open limit, the same places
        // build reads min and max from; with fewer than 2 buckets, -1 is compared instead.
        if (bucketCount != samples.buckets.ranges.length - 1) {
            return false;
        }

        if (minValue != (
          samples.buckets.ranges.length - 1 < 2?
            -1
          : samples.buckets.ranges[1]
        )) {
            return false;
        }

        if (maxValue != (
          samples.buckets.ranges.length - 1 < 2?
            -1
          : samples.buckets.ranges[samples.buckets.ranges.length - 1 - 1]
        )) {
            return false;
        }

        return true;
    }

    @Override
    final SampleCounts snapshot() {
        // Copies the current samples, subtracts exactly that copy, and adds it to loggedSamples,
        // so values recorded after the copy are not subtracted and stay for the next snapshot.
        final ArraySampleCounts newData = new ArraySampleCounts(samples.counters.histogramId, samples.buckets);
        newData.addAll(samples);
        samples.subtractAll(newData);
        loggedSamples.addAll(newData);
        return newData;
    }

}
