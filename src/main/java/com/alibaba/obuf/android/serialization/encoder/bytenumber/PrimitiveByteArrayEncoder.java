/*
 * Encodes a byte[] by appending all its bytes in index order. ObjectEncoder.write wraps them with
 * -1 for null or with the trailing byte length.
 */
package com.alibaba.obuf.android.serialization.encoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveByteArrayEncoder extends ObjectEncoder {
    private static PrimitiveByteArrayEncoder instance;

    private PrimitiveByteArrayEncoder() {}

    public static synchronized PrimitiveByteArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveByteArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        byte[] array = (byte[])obj;
        // Unlike the boolean, float and double array encoders, this writes no element count and no
        // reversal. The trailing byte length is the only size recorded.
        writer.appendBytes(array, 0, array.length);
    }

}
