package com.yandex.pulse.cache;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public interface DetailProto {

    /** Nano message with no known fields: all it reads is kept and written back unchanged. */
    final class DetailMessage extends ExtendableMessageNano<DetailMessage> {
        public DetailMessage() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public DetailMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                if (tag == 0 || !storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
