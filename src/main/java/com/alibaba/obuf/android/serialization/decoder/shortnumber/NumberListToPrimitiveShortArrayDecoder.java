/*
 * Decodes a list into a primitive short array. Every element is preceded by an int marker, and a
 * short follows only when that marker is non-negative. One shared instance is used, and
 * ListToDecoder supplies the element count.
 */
package com.alibaba.obuf.android.serialization.decoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * an decoder decode numbers or null to short array.<br>
 */
public class NumberListToPrimitiveShortArrayDecoder extends ListToDecoder {

    private static NumberListToPrimitiveShortArrayDecoder instance;

    private NumberListToPrimitiveShortArrayDecoder() {
    }

    public synchronized static NumberListToPrimitiveShortArrayDecoder getInstance() {
        if (instance == null) {
            instance = new NumberListToPrimitiveShortArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        // Elements whose marker is negative are never assigned, so they keep the Java default of
        // 0.
        short[] result = new short[size];
        for (int index = 0; index < size; index++) {
            // The marker int is consumed even when it is negative. For example, markers 0, -1, 0
            // read two shorts and produce {a, 0, b}.
            if (bytesReader.readInt() >= 0) {
                short value = bytesReader.readShort();
                result[index] = value;
            }
        }
        return result;
    }
}
