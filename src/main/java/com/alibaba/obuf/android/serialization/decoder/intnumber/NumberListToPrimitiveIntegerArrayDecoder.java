/*
 * Decodes a list of numbers that may be absent into an int[], where each element is a flag int
 * followed by a value int only when the flag is zero or more. getInstance lazily creates one
 * shared instance, and readList fills the array in stream order.
 */
package com.alibaba.obuf.android.serialization.decoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class NumberListToPrimitiveIntegerArrayDecoder extends ListToDecoder {

    private static NumberListToPrimitiveIntegerArrayDecoder instance;

    private NumberListToPrimitiveIntegerArrayDecoder() {

    }

    /**
     * Synchronized so that concurrent first calls cannot each create an instance; the class keeps
     * no per-read state, so the one instance serves every read.
     */
    public synchronized static NumberListToPrimitiveIntegerArrayDecoder getInstance() {
        if (instance == null) {
            instance = new NumberListToPrimitiveIntegerArrayDecoder();
        }

        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {

        // A length of 0 returns an empty array without reading anything; a negative length throws
        // NegativeArraySizeException.
        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            // A flag is read for every element. For example, flags 0, -1, 0 with values 5 and 7
            // consume five ints and yield {5, 0, 7}.
            int flag = bytesReader.readInt();
            // a negative flag leaves the element at 0
            if (flag >= 0) {
                res[i] = bytesReader.readInt();
            }
        }
        return res;
    }
}
