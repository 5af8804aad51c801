/*
 * Defines a nano-protobuf message carrying a timestamp, a sample count, one nested detail message
 * and a repeated list of item messages. computeSerializedSize and writeTo walk the same fields in
 * the same order with the same field numbers, so the computed size matches the bytes written.
 * mergeFrom reads these fields back by wire tag. Unknown fields met while parsing are kept by the
 * ExtendableMessageNano base and written again at the end of writeTo. Scalar fields are boxed, so
 * null means the field is absent and is neither sized nor written.
 */
package com.yandex.pulse.cache;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface SysInfoProto {

    final class DeviceMetricsMessage extends ExtendableMessageNano<com.yandex.pulse.cache.SysInfoProto.DeviceMetricsMessage> {
        /**
         * Field 1, encoded as fixed64, which takes 8 bytes on the wire; null when unset.
         */
        public Long timestampMs;
        /**
         * Field 2, encoded as a varint int32; null when unset.
         */
        public Integer sampleCount;
        /**
         * Field 3; mergeFrom creates it on first sight, so later occurrences of the field merge
         * into the same object.
         */
        public DetailProto.DetailMessage details;
        /**
         * Field 6, repeated; null elements are skipped by both sizing and writing.
         */
        public ItemProto.ItemMessage[] items;

        @Override
        public final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.timestampMs != null) {
                size += CodedOutputByteBufferNano.computeFixed64Size(1, this.timestampMs);
            }
            if (this.sampleCount != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.sampleCount);
            }
            if (this.details != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.details);
            }
            if (this.items != null && items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                  ItemProto.ItemMessage element = this.items[i];
                  if (element != null) {
                      size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                  }
                }
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom( CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // A tag is (field number << 3) | wire type: 9 is field 1 fixed64, 16 is field 2
                // varint, 26 is field 3 length-delimited and 50 is field 6 length-delimited. A tag
                // of 0 marks the end of input.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unrecognised tags are stored so they can be written out again; a false
                        // result stops parsing and returns this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        this.timestampMs = input.readFixed64();
                        break;
                    }
                    case 16: {
                        this.sampleCount = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (this.details == null) {
                            this.details = new DetailProto.DetailMessage();
                        }
                        input.readMessage(this.details);
                        break;
                    }
                    case 50: {
                        // Counts the run of consecutive tag-50 entries starting here, the current
                        // one included, then appends that many new items after any already parsed.
                        // For example, two items already held plus a run of three give a five-slot
                        // array filled at indexes 2 to 4.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.items == null ? 0 : this.items.length;
                        ItemProto.ItemMessage[] newArray = new ItemProto.ItemMessage[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // Every element except the last is followed by readTag, which consumes the
                        // next tag 50. The last element is read outside the loop, so the tag after
                        // the run is left for the outer readTag.
                        while (i < newArray.length - 1) {
                            newArray[i] = new ItemProto.ItemMessage();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = new  ItemProto.ItemMessage();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                        break;
                    }
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.timestampMs != null) {
                output.writeFixed64(1, this.timestampMs);
            }
            if (this.sampleCount != null) {
                output.writeInt32(2, this.sampleCount);
            }
            if (this.details != null) {
                output.writeMessage(3, this.details);
            }
            if (items != null && items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    ItemProto.ItemMessage element = this.items[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            // Unknown fields are appended after the known ones.
            super.writeTo(output);
        }

        /**
         * Items start as an empty array rather than null; cachedSize -1 marks the serialized size
         * as not yet computed.
         */
        public DeviceMetricsMessage() {
            this.timestampMs = null;
            this.sampleCount = null;
            this.details = null;
            this.items = ItemProto.ItemMessage.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }
    }

}
