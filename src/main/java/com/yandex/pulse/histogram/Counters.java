package com.yandex.pulse.histogram;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Totals shared by the sample counts of a histogram. */
final class Counters {
    /** sum of recorded values */
    public final AtomicLong sum = new AtomicLong(0);

    /** trimmed sum of recorded values */
    public final AtomicLong trimmedSum = new AtomicLong(0);

    /** number of recorded samples */
    public final AtomicInteger count = new AtomicInteger(0);

    /** packed single-bucket count, updated through AtomicIntHelper */
    public final AtomicInteger packedRange = new AtomicInteger(0);

    /** id of the owning histogram */
    public long histogramId;
}
