/*
 * Stores counts per exact sample value in a SparseIntArray, together with its own Counters.
 * addCount updates both the per-value counts and the totals. addFromIterator changes only the
 * per-value counts and leaves the totals to addAll and subtractAll.
 */
package com.yandex.pulse.histogram;

import android.util.SparseIntArray;

/** Histogram data, stored in a sparse array of exact values, not buckets. */
final class SparseSampleCounts extends SampleCounts {
    SparseSampleCounts(long histogramId) { super(histogramId, new Counters()); }
    SparseSampleCounts() {  this(0); }

    private final SparseIntArray buckets = new SparseIntArray();

    @Override
    public final BucketIterator iterator() {
        return new SparseBucketIterator(buckets);
    }

    @Override
    final void addCount(int bucket, int count) {
        // A missing key reads as 0, so the first sample of a value creates its entry.
        buckets.put(bucket, buckets.get(bucket) + count);
        // Products are taken in long; the sum and the trimmed sum grow by the same amount here.
        addTotals(bucket * 1L * count, bucket * 1L * count, count);
    }

    @Override
    final boolean addFromIterator(BucketIterator iter, int multiple) {
        while (!iter.isDone()) {
            final int bucket = iter.getMin();
            final long bucketMax = iter.getLimit();
            final int count = iter.getCount();

            // Only buckets one value wide fit here; a wider bucket makes the call return false.
            if (bucket + 1L != bucketMax) {
                return false;
            }

            // A nonzero multiple subtracts; entries that drop to 0 stay stored, but the iterator
            // skips them.
            buckets.put(bucket, buckets.get(bucket) + (multiple != 0 ? - count : count));

            iter.advance();
        }
        return true;
    }

    @Override
    final int sumBucketCounts() {
        int totalCount = 0;
        for (int i = 0; i < buckets.size(); i++) {
            totalCount += buckets.valueAt(i);
        }
        return totalCount;
    }
}
