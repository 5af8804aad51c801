package com.yandex.pulse.histogram;

/** Sample counts and totals of a histogram. */
public abstract class SampleCounts {

    /** Construct referencing passed-in counts. */
    SampleCounts(long histogramId, Counters counters) {
        // A histogramId of 0 in counters means not yet assigned, and the passed id is taken.
        // Otherwise the two ids must match.
        assert counters.histogramId == 0 || counters.histogramId == histogramId;

        this.counters = counters;
        if (this.counters.histogramId == 0) {
            this.counters.histogramId = histogramId;
        }
    }

    final Counters counters;

    /** Returns the total number of samples. */
    final int getCount() { return counters.count.get();}

    /** Returns sum of values counted in this histogram. */
    public final long getSum() { return counters.sum.get(); }

    /** Returns the trimmed sum of values. */
    public final long getTrimmedSum() { return counters.trimmedSum.get(); }

    /** Constructs an iterator to this data */
    public abstract BucketIterator iterator();

    /** Accumulate the given samples into |this|. */
    final void addAll(SampleCounts other) {
        // Totals are added first, then the buckets, with multiply 0 meaning add.
        addTotals(other.getSum(), other.getTrimmedSum(), other.getCount());
        final boolean didAll = addFromIterator(other.iterator(), 0);
        assert didAll;
    }

    /** Adds |count| to the bucket starting at |min|. */
    abstract void addCount(int min, int count);

    /** Accumulate sums into their respective fields. */
    final void addTotals(long sum, long sumTrimmed, int countDelta) {
        // Each field is updated atomically, but not all three together. A concurrent reader may
        // see them from different moments.
        this.counters.sum.getAndAdd(sum);
        this.counters.trimmedSum.getAndAdd(sumTrimmed);
        this.counters.count.getAndAdd(countDelta);
    }

    /** Adds the buckets of the iterator, or subtracts them when |multiply| is not 0.
     *
     *  @return true on success; false if the buckets of the iterator are not compatible.
     */
    abstract boolean addFromIterator(BucketIterator iter, int multiply);

    /** Accumulate a single bucket for ranges format histograms. */
    final boolean addSampleCount(int refBucket, int bucket, int count, int refValAdd) {
        // On success, the sum grows by refBucket * count, computed in long. Example: refBucket 5,
        // count 3 adds 15. The trimmed sum grows only when refBucket < bucket. On false nothing is
        // changed, and the caller must record the sample some other way.
        final boolean gotOnce = AtomicIntHelper.addDelta(counters.packedRange, refValAdd, count);
        if (gotOnce) {
            final long bCount = count;
            addTotals(
                refBucket * bCount,
                (refBucket < bucket ? refBucket : 0) * bCount,
                count
            );
            return true;
        }
        return false;
    }

    final void subtractAll(SampleCounts other) {
        // Negated totals, with multiply 1 meaning subtract the buckets.
        addTotals(-other.getSum(), -other.getTrimmedSum(), -other.getCount());
        final boolean didAll = addFromIterator(other.iterator(), 1);
        assert didAll;
    }

    /** calculates the sum of all bucket counts. */
    abstract int sumBucketCounts();
}
