/*
 * Decodes a primitive number into a java.util.Date by reading one long of milliseconds since the
 * epoch. getInstance returns the shared instance and creates it on the first call.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

import java.util.Date;

public class PrimitiveNumberToDateDecoder extends PrimitiveNumberToDecoder {

    private static PrimitiveNumberToDateDecoder instance;

    private PrimitiveNumberToDateDecoder() {
    }

    public synchronized static PrimitiveNumberToDateDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberToDateDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Each call builds a fresh Date, so a caller may change it without affecting other
        // results.
        return new Date(bytesReader.readLong());
    }
}
