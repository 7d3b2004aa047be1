/*
 * Encodes a boolean[] by appending its elements from last to first, then the element count.
 * ObjectEncoder.write then adds the trailing byte length, or writes -1 for a null array.
 */
package com.alibaba.obuf.android.serialization.encoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveBooleanArrayEncoder extends ObjectEncoder {

    private static PrimitiveBooleanArrayEncoder instance;

    private PrimitiveBooleanArrayEncoder() {
        
    }

    public static synchronized PrimitiveBooleanArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveBooleanArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        boolean[] array = (boolean[])obj;
        // Elements go in reverse order, so {true, false} writes false, then true, then the count
        // 2. An empty array writes only the count 0.
        for (int i = array.length - 1; i >= 0; --i) {
            writer.appendBoolean(array[i]);
        }
        writer.appendInt(array.length);
    }

}
