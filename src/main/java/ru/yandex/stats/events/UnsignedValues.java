package ru.yandex.stats.events;

import java.math.BigInteger;

public final class UnsignedValues {
   // A null value is accepted; otherwise it must be positive and fit in 64 bits.
   public static void requireUnsigned(BigInteger value) {
      // signum() == 1 rejects both zero and negatives, so 0 throws. The bit length must be at
      // most 64.
      boolean valid = value == null || (value.signum() == 1 && value.bitLength() <= 64);
      if (!valid) {
         throw new UnsignedRangeException("Expected unsigned long value");
      }
   }

   // A null value counts as in range.
   public static boolean isUnsignedInt(Long value) {
      // Example: 4294967295 (2^32 - 1) passes, while 4294967296 and -1 fail.
      return value == null ? true : value >= 0L && value <= 4294967295L;
   }
}
