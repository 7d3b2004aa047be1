/*
 * Reads one long from the stream for a target declared as a primitive long, returning it through
 * read's Object result; getInstance lazily creates and shares the one instance.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

public class NumberToPrimitiveLongDecoder extends NumberToPrimitiveNumberDecoder {

    private static NumberToPrimitiveLongDecoder instance;

    private NumberToPrimitiveLongDecoder() {

    }

    /**
     * Synchronized so that the null check and the creation cannot interleave across threads,
     * leaving a single instance.
     */
    public synchronized static NumberToPrimitiveLongDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToPrimitiveLongDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readLong();
    }
}
