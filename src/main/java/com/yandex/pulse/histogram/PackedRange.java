package com.yandex.pulse.histogram;

/**
 * A bucket (minimum) and a count packed into one int: the bucket in the high 16 bits, the count in
 * the low 16 bits. Both must lie within 0..65535.
 */
final class PackedRange {

    static int pack(int min, int count) {
        return (min << 16) | count;
    }

    static int getMin(int packed) {
        return packed >>> 16;
    }

    static int getCount(int packed) {
        return packed & 0xFFFF;
    }
}
