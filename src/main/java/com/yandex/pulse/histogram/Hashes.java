package com.yandex.pulse.histogram;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash functions for names.
 */
public final class Hashes {

    /**
     *  Returns the first 8 bytes of the MD5 of the UTF-8 string as a big-endian long.
     */
    public static long hashMd5(String stringToHash) {
        // Java platforms must provide MD5, SHA-1 and UTF-8, so these exceptions are only rethrown
        // as IllegalStateException.
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try {
            // The digest is at least 16 bytes, so reading 8 bytes never underflows. BIG_ENDIAN is
            // also ByteBuffer's default.
            return ByteBuffer
                .wrap(digest.digest(stringToHash.getBytes("UTF-8")))
                .order(ByteOrder.BIG_ENDIAN)
                .getLong();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     *  Returns the first 4 bytes of the SHA-1 of the UTF-8 string as a little-endian int.
     */
    public static int hashSha1(String stringToHash) {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        try {
            // Little-endian: the first digest byte becomes the lowest 8 bits of the result.
            return ByteBuffer
                .wrap(digest.digest(stringToHash.getBytes("UTF-8")))
                .order(ByteOrder.LITTLE_ENDIAN)
                .getInt();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
