/*
 * Reads one long from the stream for a primitive long target and returns it through read's Object
 * result; getInstance lazily creates the single shared instance under the class lock.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

public class PrimitiveNumberToPrimitiveLongDecoder extends PrimitiveNumberToDecoder {
    private static PrimitiveNumberToPrimitiveLongDecoder instance;

    private PrimitiveNumberToPrimitiveLongDecoder() {
    }

    public synchronized static PrimitiveNumberToPrimitiveLongDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberToPrimitiveLongDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Exactly one long is consumed for this value, which keeps the reader aligned for the next
        // field.
        return bytesReader.readLong();
    }
}
