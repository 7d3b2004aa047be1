/*
 * Reads one int from the stream for a target declared as a primitive int and returns it through
 * read's Object result. getInstance lazily creates the single shared instance.
 */
package com.alibaba.obuf.android.serialization.decoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

public class NumberToPrimitiveIntegerDecoder extends NumberToPrimitiveNumberDecoder {

    private static NumberToPrimitiveIntegerDecoder instance;

    private NumberToPrimitiveIntegerDecoder() {

    }

    /**
     * Holding the lock across the null check and the assignment keeps two racing threads from each
     * building an instance.
     */
    public synchronized static NumberToPrimitiveIntegerDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToPrimitiveIntegerDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readInt();
    }
}
