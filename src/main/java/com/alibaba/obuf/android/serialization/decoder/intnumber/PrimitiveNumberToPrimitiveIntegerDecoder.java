/*
 * Decodes a primitive number read as one int from the stream for a primitive int target;
 * getInstance creates the one shared instance under the class lock.
 */
package com.alibaba.obuf.android.serialization.decoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

public class PrimitiveNumberToPrimitiveIntegerDecoder extends PrimitiveNumberToDecoder {
    private static PrimitiveNumberToPrimitiveIntegerDecoder instance;

    private PrimitiveNumberToPrimitiveIntegerDecoder() {
    }

    public synchronized static PrimitiveNumberToPrimitiveIntegerDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberToPrimitiveIntegerDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Consumes exactly four bytes' worth of stream as one int; nothing else is read for this
        // value.
        return bytesReader.readInt();
    }
}
