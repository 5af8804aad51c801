/*
 * Wraps ItemMessage, whose fields are all unknown to it, and gives one shared zero-length array
 * for empty repeated fields.
 */
package com.yandex.pulse.cache;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public interface ItemProto {

    /** Nano message with no known fields: all it reads is kept and written back unchanged. */
    final class ItemMessage extends ExtendableMessageNano<ItemMessage> {
        private static final ItemMessage[] EMPTY = new ItemMessage[0];

        public ItemMessage() {
            // Null until a field is stored; a cachedSize of -1 marks the size as not yet computed.
            unknownFieldData = null;
            cachedSize = -1;
        }

        public static ItemMessage[] emptyArray() {
            return EMPTY;
        }

        @Override
        public ItemMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                // Reading stops at tag 0, which marks the end of the input, or when
                // storeUnknownField returns false, as it does for a group's end tag.
                if (tag == 0 || !storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
