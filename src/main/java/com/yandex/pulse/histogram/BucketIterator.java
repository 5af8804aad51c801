package com.yandex.pulse.histogram;

/** Iterator for counts buckets within an histogram. */
public interface BucketIterator {
    /**
     * Callers must check isDone before using the getters. getLimit is an exclusive bound, held as
     * a long so it can reach 2^31.
     */
    boolean isDone();
    void advance();

    int getMin();
    long getLimit();
    int getCount();
    boolean isOverflow();
    int getOffset();
}
