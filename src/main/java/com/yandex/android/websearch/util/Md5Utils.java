/*
 * Hashes a string with MD5 into 32 uppercase hex characters. If MD5 is unavailable, it falls back
 * to the hex form of String.hashCode.
 */
package com.yandex.android.websearch.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    private static final char[] UPPER_HEX;
    private static final char[] LOWER_HEX;
    private static final int[] SWAP_ORDER;

    static {
        final String hexDigits = "0123456789";
        UPPER_HEX = (hexDigits + "ABCDEF").toCharArray();
        LOWER_HEX = (hexDigits + "abcdef").toCharArray();
        SWAP_ORDER = new int[]{6, 7, 4, 5, 2, 3, 0, 1};
    }

    public static String md5Hex(final String input) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(input.getBytes());
            final byte[] byteData = md.digest();
            return hexify(byteData);
        } catch (final NoSuchAlgorithmException e) {
            // The fallback is lowercase and at most 8 characters, for example a hash code of 255
            // gives "ff".
            return Integer.toHexString(input.hashCode());
        }
    }

    private static String hexify(final byte[] bytes) {
        final char[] hex = UPPER_HEX;
        if (bytes == null) {
            return "";
        }

        final char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns signed bytes into 0..255, so byte -1 becomes 255 and is written "FF".
            // The high nibble comes first.
            final int b = bytes[i] & 0xff;
            result[i * 2] = hex[b >>> 4];
            result[i * 2 + 1] = hex[b & 0x0f];
        }
        return new String(result);
    }
}
