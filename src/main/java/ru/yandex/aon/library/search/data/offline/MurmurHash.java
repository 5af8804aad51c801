/*
 * Hashes a string to a 64-bit value. It reads the string's UTF-8 bytes in 8-byte little-endian
 * blocks and mixes each block into the running state. It then folds in the leftover bytes and
 * applies a final avalanche of shifts and multiplies.
 */
package ru.yandex.aon.library.search.data.offline;

import java.nio.charset.StandardCharsets;

/**
 * 64-bit MurmurHash (MurmurHash64A, seed 0) of the UTF-8 bytes of a string.
 */
public final class MurmurHash {

    private static final long M = 0xc6a4a7935bd1e995L;

    private static final int R = 47;

    public static long hash64(String data) {

        byte[] data1 = data.getBytes(StandardCharsets.UTF_8);

        long h = 0 ^ (data1.length * M);

        int blocks = data1.length / 8;

        for(int i = 0; i < blocks; i++) {
            int i8 = i*8;
            // Masking with 0xff stops negative bytes from sign-extending before they are shifted
            // into place.
            long k = ((long)data1[i8 + 0] & 0xff) + (((long)data1[i8 + 1] & 0xff)<<8)
                + (((long)data1[i8 + 2] & 0xff)<<16) + (((long)data1[i8 + 3] & 0xff)<<24)
                + (((long)data1[i8 + 4] & 0xff)<<32) + (((long)data1[i8 + 5] & 0xff)<<40)
                + (((long)data1[i8 + 6] & 0xff)<<48) + (((long)data1[i8 + 7] & 0xff)<<56);

            k *= M;
            k ^= k >>> R;
            k *= M;

            h ^= k;
            h *= M;
        }

        // Cases fall through, so every leftover byte is mixed in. For 11 bytes, blocks = 1 and
        // length&~7 = 8, so case 3 xors in bytes 8, 9 and 10 before the single multiply.
        switch (data1.length % 8) {
            case 7: h ^= (long)(data1[(data1.length&~7)+6] & 0xff) << 48;
            case 6: h ^= (long)(data1[(data1.length&~7)+5] & 0xff) << 40;
            case 5: h ^= (long)(data1[(data1.length&~7)+4] & 0xff) << 32;
            case 4: h ^= (long)(data1[(data1.length&~7)+3] & 0xff) << 24;
            case 3: h ^= (long)(data1[(data1.length&~7)+2] & 0xff) << 16;
            case 2: h ^= (long)(data1[(data1.length&~7)+1] & 0xff) << 8;
            case 1: h ^= (long)(data1[(data1.length&~7)] & 0xff);
                h *= M;
        }

        h ^= h >>> R;
        h *= M;
        h ^= h >>> R;

        return h;
    }
}
