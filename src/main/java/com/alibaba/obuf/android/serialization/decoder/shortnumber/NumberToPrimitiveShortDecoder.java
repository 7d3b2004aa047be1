/*
 * Provides a single shared decoder that reads one short from the reader for a number field. read
 * returns it autoboxed to Short, because the method's return type is Object.
 */
package com.alibaba.obuf.android.serialization.decoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

/**
 *
 * an decoder decode number to primitive short.<br>
 *
 */
public class NumberToPrimitiveShortDecoder extends NumberToPrimitiveNumberDecoder {

    private static NumberToPrimitiveShortDecoder instance;

    private NumberToPrimitiveShortDecoder() {
    }

    public synchronized static NumberToPrimitiveShortDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToPrimitiveShortDecoder();
        }
        return instance;
    }
    
    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // readShort advances the reader past the value. The primitive result is boxed on return.
        return bytesReader.readShort();
    }
}
