/*
 * Creates HTTP uploaders that POST byte payloads and report the outcome back through a listener.
 * The factory wraps the given executor once in a SerialExecutor, so every HttpUploader it creates
 * submits work to that same wrapper. An upload marks the uploader busy and runs the request on the
 * executor. The status code then comes back as a message whose handler clears the busy flag and
 * calls the listener. A second upload on the same uploader must not start before that callback.
 */
package com.yandex.pulse;

import android.os.Build;
import android.os.Message;

import com.yandex.pulse.cache.EventSink;
import com.yandex.pulse.cache.SerialExecutor;
import com.yandex.pulse.cache.Uploader;
import com.yandex.pulse.utils.MessageHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executor;

class UploaderFactory implements EventSink {

    private final Executor executor;

    private final String userAgent;

    UploaderFactory(Executor executor, String userAgent) {
        // Wrapped once here, so all uploaders created by this factory share one SerialExecutor
        // instance.
        this.executor = new SerialExecutor(executor);
        this.userAgent = userAgent;
    }

    @Override
    public final Uploader createUploader(String url, String mime, String headerName, Uploader.Callback listener) {
        return new HttpUploader(executor, url, mime, headerName, listener);
    }

    @Override
    public final String getUserAgent() {
        return userAgent;
    }

    static final class HttpUploader implements Uploader {

        /**
         * Routes result messages from the background request to handleResult.
         */
        private final MessageHandler.CallbackSource callback = m -> handleResult(m);
        private final MessageHandler handler = new MessageHandler(callback);

        /**
         * Built per uploader from the library name and version, the device model and the Android
         * release.
         */
        private final String userAgentHeader = String.format(
                Locale.US,
                "com.yandex.pulse/%s (%s; Android %s)",
                "1.0.9",
                Build.MODEL,
                Build.VERSION.RELEASE
        );

        private final Executor executor;
        private final String url;
        private final String contentType;
        private final String headerName;
        private final Callback listener;

        /**
         * True from upload until handleResult runs, so overlapping uploads on one uploader trip
         * the assertions.
         */
        private boolean inFlight;

        HttpUploader(Executor executor, String url, String contentType, String headerName, Callback listener) {
            this.executor = executor;
            this.url = url;
            this.contentType = contentType;
            this.headerName = headerName;
            this.listener = listener;
        }

        private void handleResult(Message msg) {
            // msg.arg1 carries the HTTP status code, or -1 when postBytes failed.
            assert inFlight;
            inFlight = false;
            listener.onUploadComplete(msg.arg1);
        }

        /**
         * Returns the HTTP response code, or -1 if any step throws, and disconnects the connection
         * in every case. The body is written unchanged under a gzip Content-Encoding header, so
         * callers must pass bytes that are already compressed.
         */
        private int postBytes(byte[] data, String headerValue) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)new URL(url).openConnection();
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", contentType);
                conn.setRequestProperty("Content-Encoding", "gzip");
                conn.setRequestProperty("User-Agent", userAgentHeader);
                conn.setRequestProperty(headerName, headerValue);

                // Streams the body with a known length instead of buffering it first.
                conn.setFixedLengthStreamingMode(data.length);

                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                try {
                    os.write(data);
                } finally {
                    os.close();
                }

                return conn.getResponseCode();
            } catch (final Throwable t) {
                // any failure of the request is reported as -1
                return -1;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void uploadInBackground(byte[] data, String headerValue) {
            final int result = postBytes(data, headerValue);
            // Hands the result over as arg1 of a message rather than calling the listener
            // directly.
            handler.obtainMessage(0, result, 0).sendToTarget();
        }

        @Override
        public final void upload(final byte[] data, final String uploadHeaderValue) {
            // Only one request per uploader may be pending; handleResult resets the flag.
            assert !inFlight;
            inFlight = true;
            executor.execute(() -> uploadInBackground(data, uploadHeaderValue));
        }
    }
}
