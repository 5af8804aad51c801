package com.yandex.pulse.histogram;

import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Sample counts of a histogram with fixed buckets. While all samples fall into one bucket, its
 * index and count stay packed in counters.packedRange; the second bucket moves them to an array.
 */
final class ArraySampleCounts extends SampleCounts {

    final BucketRanges buckets;

    /** Null until samples fall into more than one bucket. */
    private volatile AtomicIntegerArray counts;

    ArraySampleCounts(long histogramId, BucketRanges buckets) {
        super(histogramId, new Counters());
        this.buckets = buckets;
    }

    /** Samples at or above the last finite boundary are in the overflow bucket and left out of the trimmed sum. */
    private int overflowMin() {
        return buckets.ranges[buckets.ranges.length - 2];
    }

    /** Index of the bucket that holds the value. */
    private int bucketIndex(int value) {
        int low = 0;
        int high = buckets.ranges.length - 2;
        while (low < high) {
            final int mid = (low + high + 1) >>> 1;
            if (buckets.ranges[mid] <= value) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    private AtomicIntegerArray mountCounts() {
        AtomicIntegerArray result = counts;
        if (result == null) {
            synchronized (this) {
                result = counts;
                if (result == null) {
                    result = new AtomicIntegerArray(buckets.ranges.length - 1);
                    // Draining makes every later packed update fail, so those go to the array.
                    final int single = AtomicIntHelper.drainOrZero(counters.packedRange);
                    result.addAndGet(PackedRange.getMin(single), PackedRange.getCount(single));
                    counts = result;
                }
            }
        }
        return result;
    }

    private void addToBucket(int index, int count) {
        if (counts != null || !AtomicIntHelper.addDelta(counters.packedRange, index, count)) {
            mountCounts().addAndGet(index, count);
        }
    }

    @Override
    void addCount(int value, int count) {
        final int index = bucketIndex(value);
        if (counts == null && addSampleCount(value, overflowMin(), count, index)) {
            return;
        }
        mountCounts().addAndGet(index, count);
        final long sum = value * (long) count;
        addTotals(sum, value < overflowMin() ? sum : 0, count);
    }

    @Override
    boolean addFromIterator(BucketIterator iter, int multiply) {
        while (!iter.isDone()) {
            final int index = bucketIndex(iter.getMin());
            if (buckets.ranges[index] != iter.getMin() || buckets.ranges[index + 1] != iter.getLimit()) {
                return false;
            }
            addToBucket(index, multiply != 0 ? -iter.getCount() : iter.getCount());
            iter.advance();
        }
        return true;
    }

    /** A copy of the counts by bucket index. */
    private int[] copyCounts() {
        final int[] result = new int[buckets.ranges.length - 1];
        final AtomicIntegerArray array = counts;
        if (array != null) {
            for (int i = 0; i < result.length; i++) {
                result[i] = array.get(i);
            }
        } else {
            final int single = AtomicIntHelper.readOrZero(counters.packedRange);
            result[PackedRange.getMin(single)] = PackedRange.getCount(single);
        }
        return result;
    }

    @Override
    public BucketIterator iterator() {
        return new ArrayBucketIterator(buckets.ranges, copyCounts());
    }

    @Override
    int sumBucketCounts() {
        int total = 0;
        for (int count : copyCounts()) {
            total += count;
        }
        return total;
    }

    /** Walks the non-empty buckets of a copy of the counts. */
    private static final class ArrayBucketIterator implements BucketIterator {
        private final int[] ranges;
        private final int[] counts;
        private int index;

        ArrayBucketIterator(int[] ranges, int[] counts) {
            this.ranges = ranges;
            this.counts = counts;
            skipEmpty();
        }

        private void skipEmpty() {
            while (index < counts.length && counts[index] == 0) {
                index++;
            }
        }

        @Override
        public boolean isDone() { return index >= counts.length; }

        @Override
        public void advance() {
            assert !isDone();
            index++;
            skipEmpty();
        }

        @Override
        public int getMin() { return ranges[index]; }

        @Override
        public long getLimit() { return ranges[index + 1]; }

        @Override
        public int getCount() { return counts[index]; }

        @Override
        public boolean isOverflow() { return index == counts.length - 1; }

        @Override
        public int getOffset() { return index; }
    }
}
