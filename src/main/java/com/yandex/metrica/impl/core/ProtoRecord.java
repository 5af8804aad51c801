/*
 * Protocol-buffer nano message for one record: a string value, two uint64 timestamps and a small
 * int state. Any field equal to its default (empty string or 0) is omitted both when sizing and
 * when writing, so it is absent on the wire. clear therefore sets exactly those defaults.
 * computeSerializedSize and writeTo must skip the same fields, or the size MessageNano caches
 * would disagree with the bytes written.
 */
package com.yandex.metrica.impl.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ProtoRecord extends MessageNano
{
    public String value;
    public long firstTime;
    public long lastTime;
    public int state;
    
    public ProtoRecord() {
        super();
        // Starting from clear puts every field at its wire default, so fields absent from parsed
        // input read as empty or 0.
        this.clear();
    }
    
    /**
     * Parses into a fresh record; malformed bytes throw InvalidProtocolBufferNanoException.
     */
    public static ProtoRecord parseFrom(final byte[] array) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProtoRecord(), array);
    }
    
    public final ProtoRecord clear() {
        this.value = "";
        this.firstTime = 0L;
        this.lastTime = 0L;
        this.state = 0;
        // -1 marks the serialized size as not yet computed, so MessageNano recomputes it after a
        // reset.
        this.cachedSize = -1;
        return this;
    }
    
    @Override
    public final int computeSerializedSize() {
        // Starts from whatever size the base class reports, then adds tag plus payload size for
        // each non-default field.
        int n = super.computeSerializedSize();
        if (!this.value.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(1, this.value);
        }
        if (this.firstTime != 0L) {
            n += CodedOutputByteBufferNano.computeUInt64Size(2, this.firstTime);
        }
        if (this.lastTime != 0L) {
            n += CodedOutputByteBufferNano.computeUInt64Size(3, this.lastTime);
        }
        if (this.state != 0) {
            n += CodedOutputByteBufferNano.computeInt32Size(4, this.state);
        }
        return n;
    }
    
    @Override
    public final ProtoRecord mergeFrom(final CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            // A tag is the field number shifted left by 3 plus the wire type. So 10 is field 1,
            // length-delimited; 16, 24 and 32 are fields 2, 3 and 4 as varints; and 0 means end of
            // input.
            final int tag = codedInputByteBufferNano.readTag();
            switch (tag) {
                default: {
                    // Unknown fields are skipped. A false return from parseUnknownField ends
                    // parsing and returns the record as read so far.
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, tag)) {
                        return this;
                    }
                    continue;
                }
                case 0: {
                    return this;
                }
                case 10: {
                    this.value = codedInputByteBufferNano.readString();
                    continue;
                }
                case 16: {
                    this.firstTime = codedInputByteBufferNano.readUInt64();
                    continue;
                }
                case 24: {
                    this.lastTime = codedInputByteBufferNano.readUInt64();
                    continue;
                }
                case 32: {
                    final int int32 = codedInputByteBufferNano.readInt32();
                    // Only 0, 1 and 2 are accepted as state. Any other number is read and
                    // discarded, leaving the previous state unchanged.
                    switch (int32) {
                        default: {
                            continue;
                        }
                        case 0:
                        case 1:
                        case 2: {
                            this.state = int32;
                            continue;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (!this.value.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.value);
        }
        if (this.firstTime != 0L) {
            codedOutputByteBufferNano.writeUInt64(2, this.firstTime);
        }
        if (this.lastTime != 0L) {
            codedOutputByteBufferNano.writeUInt64(3, this.lastTime);
        }
        if (this.state != 0) {
            codedOutputByteBufferNano.writeInt32(4, this.state);
        }
        // super.writeTo runs last, after the four fields of this record.
        super.writeTo(codedOutputByteBufferNano);
    }
}
