/*
 * Encodes a boxed Byte as a single appendByte payload. ObjectEncoder.write supplies -1 for null or
 * the trailing byte length, and getInstance lazily creates one shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class ByteEncoder extends ObjectEncoder {
    private static ByteEncoder instance;

    private ByteEncoder() {}

    public static synchronized ByteEncoder getInstance() {
        if (instance == null) {
            instance = new ByteEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        // Only non-null values arrive here, so the unboxing cast operates on a real Byte.
        writer.appendByte((Byte)obj);
    }

}
