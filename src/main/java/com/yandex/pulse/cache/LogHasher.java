package com.yandex.pulse.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The SHA-1 of a log before compression. */
final class LogHasher {

    static byte[] hash(byte[] data) {
        // Java platforms must provide SHA-1, so the exception is only rethrown.
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
