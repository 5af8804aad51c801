package com.yandex.pulse.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** Gzip, as the uploader sends logs with Content-Encoding: gzip. */
final class LogCompressor {

    static byte[] compress(byte[] data) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Streams in memory don't fail, so the exception is only rethrown as IllegalStateException.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
