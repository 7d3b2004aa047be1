/*
 * Reads one long from the stream as the value of a nullable Long target; getInstance creates the
 * single shared instance on first use under the class lock.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

public class NumberToLongDecoder extends NumberToNumberDecoder {

    private static NumberToLongDecoder instance;

    private NumberToLongDecoder() {
    }

    public synchronized static NumberToLongDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToLongDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Always consumes a full long, even when the encoded number is small.
        return bytesReader.readLong();
    }
}
