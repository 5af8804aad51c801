/*
 * Keeps a single packed (min, count) bucket in an AtomicInteger, updated with compare-and-set
 * retries; once drainOrZero stores the drained marker, addDelta rejects every later nonzero update
 * and readOrZero reports 0.
 */
package com.yandex.pulse.histogram;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lock-free updates of a packed (minimum, count) value kept in an atomic integer.
 * The value -1 marks a drained counter that accepts no further updates.
 */
final class AtomicIntHelper {

    private static final int DRAINED = -1;

    static int readOrZero(AtomicInteger atomic) {
        final int value = atomic.get();
        return value != DRAINED? value : 0;
    }

    static boolean addDelta(AtomicInteger atomic, int min, int deltaCount) {
        // Adding zero succeeds without touching the value, even when drained.
        if (deltaCount == 0) return true;

        // Counts or mins above 65535 are refused before any packing.
        if (deltaCount < -65535 || deltaCount > 65535 || min > 65535) {
            return false;
        }

        int packed;
        for (;;) {
            final int oldPackedCount = atomic.get();
            if (oldPackedCount == DRAINED) {
                return false;
            }

            int oldCount;
            // Zero means no bucket yet, so the first update claims it for min; a stored value
            // holding a different min makes the call return false.
            if (oldPackedCount != 0) {
                if (PackedRange.getMin(oldPackedCount) != min) {
                    return false;
                } else {
                    oldCount = oldPackedCount;
                }
            } else {
                oldCount = PackedRange.pack(min, 0);
            }

            final int newCount = PackedRange.getCount(oldCount) + deltaCount;
            if (newCount < 0 || newCount > 65535) {
                return false;
            }
            packed = PackedRange.pack(min, newCount);

            // A packed result equal to the drained marker is refused, so an add never writes it.
            if (packed == -1) {
                return false;
            }

            // Another thread changed the value in between; the loop retries with a fresh reading.
            if (atomic.compareAndSet(oldPackedCount, packed)) {
                return true;
            }
        }
    }

    static int drainOrZero(AtomicInteger atomic) {
        final int result = atomic.getAndSet(AtomicIntHelper.DRAINED);
        return result != AtomicIntHelper.DRAINED? result : 0;
    }
}
