/*
 * Walks a SparseIntArray in ascending key order, skipping entries whose count is 0, and presents
 * each key as a bucket covering exactly that one value.
 */
package com.yandex.pulse.histogram;

import android.util.SparseIntArray;

class SparseBucketIterator implements BucketIterator {

    SparseBucketIterator(SparseIntArray buckets) {
        this.buckets = buckets;
        this.index = 0;
        // Positions on the first non-empty entry, so isDone is true at once for an array holding
        // only zeros.
        skipEmpty();
    }

    private final SparseIntArray buckets;
    private int index;

    private void skipEmpty() {
        if (isDone()) {
            return;
        }

        for (; index < buckets.size(); index++) {
            if (buckets.valueAt(index) != 0) {
                return;
            }
        }
    }

    @Override
    public final boolean isDone() {
        return index >= buckets.size();
    }

    @Override
    public final void advance() {
        assert !isDone();
        index += 1;
        skipEmpty();
    }

    @Override
    public final int getMin()  {
        assert !isDone();
        return buckets.keyAt(index);
    }

    @Override
    public final long getLimit()  {
        assert !isDone();
        // Computed as long so that a key of Integer.MAX_VALUE yields a limit without overflow.
        return buckets.keyAt(index) + 1L;
    }

    @Override
    public final int getCount()  {
        assert !isDone();
        return buckets.valueAt(index);
    }

    @Override
    public final boolean isOverflow()  {
        assert !isDone();
        return false;
    }

    @Override
    public final int getOffset()  {
        assert false;
        return -1;
    }
}
