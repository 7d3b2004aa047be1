/*
 * Decodes a list of non-nullable numbers into an int[] by reading exactly one int per element,
 * with no presence flag in front of each value. The single instance comes from getInstance.
 */
package com.alibaba.obuf.android.serialization.decoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class PrimitiveNumberListToPrimitiveIntegerArrayDecoder extends ListToDecoder {

    private static PrimitiveNumberListToPrimitiveIntegerArrayDecoder instance;

    private PrimitiveNumberListToPrimitiveIntegerArrayDecoder() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public synchronized static PrimitiveNumberListToPrimitiveIntegerArrayDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberListToPrimitiveIntegerArrayDecoder();
        }

        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {
        // With length 3 and stream ints 4, 9, 2, the loop yields {4, 9, 2}; length 0 returns an
        // empty array and reads nothing.
        int[] res = new int[length];

        for (int i = 0; i < length; i++) {
            res[i] = bytesReader.readInt();
        }
        return res;
    }

}
