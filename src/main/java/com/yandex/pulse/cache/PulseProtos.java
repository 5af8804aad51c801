/*
 * Three nano protobuf messages nest into one tree: StateMessage holds a SettingsMessage as field 1
 * and any number of RecordMessage entries as repeated field 2. In each message,
 * computeSerializedSize and writeTo test the same fields under the same conditions, because
 * MessageNano.toByteArray sizes its buffer from the former before the latter fills it. mergeFrom
 * reads tags until readTag returns 0 at the end of the input.
 */
package com.yandex.pulse.cache;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Nano protobuf messages of the stored state. Fields left at their defaults (null, empty or 0) are
 * neither counted in the size nor written, so computeSerializedSize and writeTo stay in step.
 */
public interface PulseProtos {

    /** One log: key holds the compressed log, value the hash of the log, timestamp in seconds. */
    final class RecordMessage extends MessageNano {
        private static final RecordMessage[] EMPTY = new RecordMessage[0];

        /**
         * Starts at the shared empty bytes instead of null, so the length checks below work on a
         * fresh message.
         */
        public byte[] key = WireFormatNano.EMPTY_BYTES;
        public byte[] value = WireFormatNano.EMPTY_BYTES;
        public long timestamp;

        public RecordMessage() {
            cachedSize = -1;
        }

        public static RecordMessage[] emptyArray() {
            return EMPTY;
        }

        /**
         * Example: a 3-byte key costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all; a
         * timestamp of 1 adds 1 tag byte and a 1-byte varint.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (key.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, key);
            }
            if (value.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, value);
            }
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
            }
            return size;
        }

        @Override
        public RecordMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                // A tag is the field number shifted left by three, ORed with the wire type: 10 is
                // field 1 and 18 is field 2 as length-delimited bytes, and 24 is field 3 as a
                // varint.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        key = input.readBytes();
                        break;
                    case 18:
                        value = input.readBytes();
                        break;
                    case 24:
                        timestamp = input.readInt64();
                        break;
                    default:
                        // parseUnknownField skips the field's data and returns false on an
                        // end-group tag, which ends this message; skipped fields are not kept and
                        // not written back.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (key.length > 0) {
                output.writeBytes(1, key);
            }
            if (value.length > 0) {
                output.writeBytes(2, value);
            }
            if (timestamp != 0L) {
                output.writeInt64(3, timestamp);
            }
            super.writeTo(output);
        }
    }

    /** The resume status: resumes counted and limits hit since the last report. */
    final class SettingsMessage extends MessageNano {
        /**
         * Null means absent and is not written, while 0 is written, unlike the timestamp of
         * RecordMessage.
         */
        public Integer count;
        public Integer limit;

        public SettingsMessage() {
            cachedSize = -1;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (count != null) {
                // int32 values are varints with negatives sign-extended: a count of 5 costs 2
                // bytes, while a limit of -1 costs 1 tag byte plus 10.
                size += CodedOutputByteBufferNano.computeInt32Size(1, count);
            }
            if (limit != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, limit);
            }
            return size;
        }

        @Override
        public SettingsMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 is field 1 and 16 is field 2, both with wire type 0, a varint.
                    case 8:
                        count = input.readInt32();
                        break;
                    case 16:
                        limit = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (count != null) {
                output.writeInt32(1, count);
            }
            if (limit != null) {
                output.writeInt32(2, limit);
            }
            super.writeTo(output);
        }
    }

    /** Everything PulseStorage keeps: the resume status and the logs not yet sent. */
    final class StateMessage extends MessageNano {
        public SettingsMessage status;
        /**
         * Not null on a fresh message; the loops below iterate it without a null check, and
         * PulseStorage.saveLogs swaps a null for the empty array.
         */
        public RecordMessage[] logs = RecordMessage.emptyArray();

        public StateMessage() {
            cachedSize = -1;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, status);
            }
            // Every log is counted, even an empty one: an empty RecordMessage still costs 1 tag
            // byte and a 1-byte length of 0.
            for (RecordMessage log : logs) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, log);
            }
            return size;
        }

        @Override
        public StateMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field 1 merges into the existing status rather than replacing
                        // it, as protobuf merges embedded messages.
                        if (status == null) {
                            status = new SettingsMessage();
                        }
                        input.readMessage(status);
                        break;
                    case 18:
                        // Each log read grows the array by one copy and is appended after any logs
                        // the message already held, so reading n logs copies the array n times.
                        final RecordMessage log = new RecordMessage();
                        input.readMessage(log);
                        logs = Arrays.copyOf(logs, logs.length + 1);
                        logs[logs.length - 1] = log;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (status != null) {
                output.writeMessage(1, status);
            }
            // Logs are written in array order, so a later read returns them in the same order.
            for (RecordMessage log : logs) {
                output.writeMessage(2, log);
            }
            super.writeTo(output);
        }
    }
}
