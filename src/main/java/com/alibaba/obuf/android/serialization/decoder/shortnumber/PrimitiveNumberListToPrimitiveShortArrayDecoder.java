/*
 * Decodes a list of shorts stored back to back into a primitive short array. There are no
 * per-element markers, unlike the Number list decoder, so exactly size shorts are read in order.
 * One shared instance serves all callers.
 */
package com.alibaba.obuf.android.serialization.decoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * an decoder decode primitive numbers to short array.<br>
 */
public class PrimitiveNumberListToPrimitiveShortArrayDecoder extends ListToDecoder {

    private static PrimitiveNumberListToPrimitiveShortArrayDecoder instance;

    private PrimitiveNumberListToPrimitiveShortArrayDecoder() {
    }

    public synchronized static PrimitiveNumberListToPrimitiveShortArrayDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberListToPrimitiveShortArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        // A size of 0 yields an empty array and reads nothing.
        short[] result = new short[size];
        for (int index = 0; index < size; index++) {
            // Each iteration consumes one short and nothing else, so size 3 reads three
            // consecutive shorts into indices 0 to 2.
            short value = bytesReader.readShort();
            result[index] = value;
        }
        return result;
    }
}
