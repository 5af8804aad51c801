/*
 * Okio source that forwards reads to a buffered source and counts the bytes delivered. It reports
 * the total to a CloseListener after the underlying source closes.
 */
package com.yandex.android.websearch.net.logging;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

final class SpyingSource implements Source {

    private final BufferedSource source;

    private final CloseListener closeListener;

    private long bytesRead = 0;

    SpyingSource(BufferedSource source, CloseListener closeListener) {
        this.source = source;
        this.closeListener = closeListener;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        final long result = source.read(sink, byteCount);
        // -1 marks the end of the stream and is not a byte count
        if (result != -1L) {
            // For example, reads of 8192 and 100 bytes followed by end of stream give a total of
            // 8292.
            bytesRead += result;
        }
        return result;
    }

    @Override
    public final Timeout timeout() {
        return source.timeout();
    }

    @Override
    public final void close() throws IOException {
        source.close();
        // The listener runs only if closing the source succeeded. If close throws, it is not
        // called.
        closeListener.onClose(bytesRead);
    }
}
