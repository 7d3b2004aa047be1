/*
 * Encodes a float[] by appending elements from the highest index to the lowest, then the element
 * count. ObjectEncoder.write follows with the byte length, or writes -1 for a null array.
 */
package com.alibaba.obuf.android.serialization.encoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveFloatArrayEncoder extends ObjectEncoder {
    private static PrimitiveFloatArrayEncoder instance;

    private PrimitiveFloatArrayEncoder() {

    }

    public static synchronized PrimitiveFloatArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveFloatArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        float[] array = (float[])obj;
        // Reverse order: {0.5f, 3f} writes 3f, then 0.5f, then the count 2. An empty array yields
        // only the count 0.
        for (int i = array.length - 1; i >= 0; --i) {
            writer.appendFloat(array[i]);
        }
        writer.appendInt(array.length);
    }

}
