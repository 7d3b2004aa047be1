/*
 * Provides a single shared decoder that reads one short for a primitive-number field. read returns
 * it autoboxed, because the method must return Object.
 */
package com.alibaba.obuf.android.serialization.decoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

/**
 * an decoder decode primitive number to primitive short.<br>
 */
public class PrimitiveNumberToPrimitiveShortDecoder extends PrimitiveNumberToDecoder {

    private static PrimitiveNumberToPrimitiveShortDecoder instance;

    private PrimitiveNumberToPrimitiveShortDecoder() {
    }

    public synchronized static PrimitiveNumberToPrimitiveShortDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberToPrimitiveShortDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // readShort consumes the value from the reader, and the result is boxed into a Short
        // before it is returned to the caller.
        return bytesReader.readShort();
    }
}
