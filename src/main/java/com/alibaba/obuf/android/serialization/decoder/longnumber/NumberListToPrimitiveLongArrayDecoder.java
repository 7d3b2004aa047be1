/*
 * Decodes a list of numbers that may be absent into a long[]: each element starts with an int
 * flag, and a long value follows only when the flag is zero or more. getInstance lazily shares one
 * instance.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class NumberListToPrimitiveLongArrayDecoder extends ListToDecoder {

    private static NumberListToPrimitiveLongArrayDecoder instance;

    private NumberListToPrimitiveLongArrayDecoder() {

    }

    public synchronized static NumberListToPrimitiveLongArrayDecoder getInstance() {
        if (instance == null) {
            instance = new NumberListToPrimitiveLongArrayDecoder();
        }

        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {
        long[] res = new long[length];
        for (int i = 0; i < length; i++) {
            // The flag is an int, not a long. For example, flags 0, -1 with the value 8 read int,
            // long, int and yield {8, 0}.
            int flag = bytesReader.readInt();
            // a negative flag leaves the element at 0
            if (flag >= 0) {
                res[i] = bytesReader.readLong();
            }
        }
        return res;
    }
}
