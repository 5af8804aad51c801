package com.yandex.pulse.histogram;

/** Histogram counting each exact value, with no fixed buckets. */
final class SparseHistogram extends Histogram {

    /** Find the histogram of this name or create and register a new one. */
    static Histogram create(String name) {
        Histogram histogram = HistogramRegistry.find(name);
        if (histogram == null) {
            histogram = HistogramRegistry.register(new SparseHistogram(name));
        }
        if (histogram.getClass() != SparseHistogram.class) {
            throw new IllegalStateException("Histogram " + name + " has mismatched type");
        }
        return histogram;
    }

    // SparseIntArray is not thread-safe, so samples are reached only under the histogram's lock.
    private final SparseSampleCounts samples;

    private SparseHistogram(String name) {
        super(name);
        samples = new SparseSampleCounts(Hashes.hashMd5(name));
    }

    @Override
    long getHistogramId() { return samples.counters.histogramId; }

    @Override
    boolean matchesBucketArgs(int minValue, int maxValue, int bucketCount) {
        // There are no bucket arguments to match.
        return false;
    }

    @Override
    public void addSample(int sample) { addCount(sample, 1); }

    @Override
    public synchronized void addCount(int sample, int count) {
        samples.addCount(sample, count);
    }

    @Override
    synchronized SampleCounts snapshot() {
        final SparseSampleCounts newData = new SparseSampleCounts(samples.counters.histogramId);
        newData.addAll(samples);
        samples.subtractAll(newData);
        return newData;
    }
}
