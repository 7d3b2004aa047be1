/*
 * Encodes a double[] by writing its elements from the last index down to zero, followed by the
 * element count. ObjectEncoder.write then appends the payload's byte length, or writes -1 for a
 * null array.
 */
package com.alibaba.obuf.android.serialization.encoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveDoubleArrayEncoder extends ObjectEncoder {
    private static PrimitiveDoubleArrayEncoder instance;

    private PrimitiveDoubleArrayEncoder() {
        
    }

    public static synchronized PrimitiveDoubleArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveDoubleArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        double[] array = (double[])obj;
        // Reverse order: {1.5, 2.0} writes 2.0, then 1.5, then the count 2. An empty array
        // contributes only the count 0.
        for (int i = array.length - 1; i >= 0; --i) {
            writer.appendDouble(array[i]);
        }
        writer.appendInt(array.length);
    }

}
