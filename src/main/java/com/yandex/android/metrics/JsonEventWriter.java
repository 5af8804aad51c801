/*
 * Serialises events into an in-memory JSON document through a Moshi JsonWriter and hands the
 * finished text out as a QueryAcceptor. The writer and its byte buffer are created on the first
 * write and cleared by getQuery, so each getQuery call finishes everything written since the
 * previous one. Most SessionApi methods map onto a single JsonWriter call: clear and commit open
 * and close an object, flush and close open and close an array, and putString writes a name.
 * Callers must therefore issue them in valid JSON order.
 */
package com.yandex.android.metrics;

import com.squareup.moshi.JsonWriter;
import com.yandex.android.webview.internal.text.CharsetHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Collections;

import okio.Okio;
import ru.yandex.stats.events.SessionApi;

final class JsonEventWriter implements SessionApi {
    // Returned when nothing has been written
    private static final QueryAcceptor EMPTY_RESULT = consumer -> applyToEmptyMap(consumer);
    /**
     * buffer, writer and started are set together by ensureWriter and cleared together by
     * getQuery.
     */
    private ByteArrayOutputStream buffer;
    private JsonWriter writer;
    private boolean started;

    JsonEventWriter() {
        super();
        this.writer = null;
        this.buffer = null;
        this.started = false;
    }

    private static String applyToString(ByteArrayOutputStream stream, QueryFormatter consumer) {
        try {
            // The buffered bytes are decoded as UTF-8 only when the acceptor is applied; an
            // unsupported charset is rethrown unchecked.
            return consumer.format(stream.toString(CharsetHolder.UTF8.name()));
        } catch (UnsupportedEncodingException exception) {
            throw new RuntimeException(exception);
        }
    }

    private static String applyToEmptyMap(QueryFormatter consumer) {
        // The consumer gets an immutable empty map through formatMap instead of any JSON text.
        return consumer.formatMap(Collections.emptyMap());
    }

    // Opens the JSON writer lazily on the first write
    private void ensureWriter() {
        // Once started, later writes keep appending to the same buffer until getQuery resets it.
        if (this.started) {
            return;
        }

        this.buffer = new ByteArrayOutputStream();
        this.writer = JsonWriter.of(Okio.buffer(Okio.sink(this.buffer)));
        this.started = true;
    }

    private interface JsonCall {
        void write(JsonWriter writer) throws IOException;
    }

    // Opens the writer if needed and runs one call; the buffer is in memory, so an IOException
    // means a misuse and goes out unchecked.
    private void write(JsonCall call) {
        this.ensureWriter();
        try {
            call.write(this.writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final QueryAcceptor getQuery() {
        // With nothing written since the last call, the shared empty result is returned.
        if (!this.started) {
            return JsonEventWriter.EMPTY_RESULT;
        }

        JsonWriter jsonWriter = this.writer;
        ByteArrayOutputStream stream = this.buffer;
        if ((jsonWriter == null) || (stream == null)) {
            return JsonEventWriter.EMPTY_RESULT;
        }

        // State is cleared before flushing, so even if finishing fails the next write starts a new
        // document and the old bytes are lost.
        this.started = false;
        this.buffer = null;
        this.writer = null;
        try {
            jsonWriter.flush();
            jsonWriter.close();
            // The lambda keeps the closed buffer, and its text is decoded each time the acceptor
            // is used.
            return consumer -> applyToString(stream, consumer);
        }
        catch (IOException e) {
            StringBuilder builder = new StringBuilder("Failed to finish JsonWriter");
            builder.append(e);
            // Any IOException while flushing or closing discards the output and yields the empty
            // result.
            return JsonEventWriter.EMPTY_RESULT;
        }
    }

    @Override
    public final void putInt(int value) {
        this.write(w -> w.value(value));
    }

    @Override
    public final void putLong(long time) {
        this.write(w -> w.value(time));
    }

    @Override
    public final void putBoolean(Boolean val) {
        if (val == null) {
            this.write(w -> w.nullValue());
            return;
        }

        this.write(w -> w.value(val.booleanValue()));
    }

    @Override
    public final void putString(String str) {
        // Writes a JSON name, not a string value, so the next call must supply that name's value.
        this.write(w -> w.name(str));
    }

    @Override
    public final void putNamedInt(String key, int value) {
        this.putString(key);
        this.putInt(value);
    }

    @Override
    public final void putNamedString(String key, String value) {
        // The value goes through putValue, which also accepts null.
        this.putString(key);
        this.putValue(value);
    }

    @Override
    public final void putBigInteger(BigInteger value) {
        if (value == null) {
            this.write(w -> w.nullValue());
            return;
        }

        this.write(w -> w.value(value));
    }

    @Override
    public final void flush() {
        // Opens a JSON array, which close ends.
        this.write(w -> w.beginArray());
    }

    @Override
    public final void putValue(String value) {
        if (value == null) {
            this.write(w -> w.nullValue());
            return;
        }

        this.write(w -> w.value(value));
    }

    @Override
    public final void clear() {
        // Opens a JSON object, which commit ends.
        this.write(w -> w.beginObject());
    }

    @Override
    public final void commit() {
        this.write(w -> w.endObject());
    }

    @Override
    public final void close() {
        this.write(w -> w.endArray());
    }
}
