/*
 * Checks the range helpers of UnsignedValues and the valid flag of versions built by
 * VersionFactory. requireUnsigned reports an out-of-range BigInteger by throwing
 * UnsignedRangeException, which isUnsignedLong turns into false. isUnsignedInt returns its answer
 * directly.
 */
package ru.yandex.stats.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Test;

import ru.yandex.scarab.factory.VersionFactory;

public class UnsignedValuesTest {
    private static boolean isUnsignedLong(BigInteger value) {
        try {
            UnsignedValues.requireUnsigned(value);
            return true;
        } catch (UnsignedRangeException e) {
            return false;
        }
    }

    @Test
    public void unsignedLongsArePositiveAndFitInNineBytes() {
        BigInteger max = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        // Null passes both checks, so a missing value counts as in range.
        assertTrue(isUnsignedLong(null));
        assertTrue(isUnsignedLong(max));
        assertFalse(isUnsignedLong(BigInteger.ONE.shiftLeft(72)));
        // Zero is rejected by the BigInteger check, while isUnsignedInt accepts 0L below.
        assertFalse(isUnsignedLong(BigInteger.ZERO));
        assertFalse(isUnsignedLong(BigInteger.valueOf(-1)));
    }

    @Test
    public void unsignedIntsRunFromZeroTo2Pow32Less1() {
        assertTrue(UnsignedValues.isUnsignedInt(null));
        assertTrue(UnsignedValues.isUnsignedInt(0L));
        // 4294967295 is 2^32 - 1. It passes, and one more fails.
        assertTrue(UnsignedValues.isUnsignedInt(4294967295L));
        assertFalse(UnsignedValues.isUnsignedInt(4294967296L));
        assertFalse(UnsignedValues.isUnsignedInt(-1L));
    }

    @Test
    public void aVersionIsValidOnlyWhenEveryPartIsAnUnsignedInt() {
        assertTrue(VersionFactory.create(201L, 23L, 45L, 210204000L).valid);
        // the parts of an app whose package is not found
        assertFalse(VersionFactory.create(-1L, -1L, -1L, -1L).valid);
        // A single negative part is enough to make the version invalid.
        assertFalse(VersionFactory.create(1L, -1L, 0L, 0L).valid);
    }
}
