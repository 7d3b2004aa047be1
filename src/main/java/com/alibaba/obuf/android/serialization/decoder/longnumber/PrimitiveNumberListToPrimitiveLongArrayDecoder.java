/*
 * Decodes a list of non-nullable numbers into a long[] by reading exactly one long per element,
 * with no presence flag, in stream order. getInstance shares a single lazily created instance.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class PrimitiveNumberListToPrimitiveLongArrayDecoder extends ListToDecoder {

    private static PrimitiveNumberListToPrimitiveLongArrayDecoder instance;

    private PrimitiveNumberListToPrimitiveLongArrayDecoder() {
    }

    public synchronized static PrimitiveNumberListToPrimitiveLongArrayDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberListToPrimitiveLongArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {
        // With length 2 and stream longs 10 and 20, the result is {10, 20}; length 0 returns an
        // empty array with no reads.
        long[] res = new long[length];

        for (int i = 0; i < length; i++) {
            res[i] = bytesReader.readLong();
        }

        return res;
    }
}
