/*
 * Encodes an int[] as its elements from last to first, followed by the array length, using one
 * lazily created shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * 基本类型数组encoder
 */
public class PrimitiveIntegerArrayEncoder extends ObjectEncoder {

    private static PrimitiveIntegerArrayEncoder instance;

    private PrimitiveIntegerArrayEncoder() {
    }

    public synchronized static PrimitiveIntegerArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveIntegerArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object t, BytesWriter writer) throws IOException {
        int[] array = (int[]) t;
        // Iterating backwards means element 0 is the last value written; for {1, 2, 3} the writes
        // are 3, 2, 1, then the length 3.
        for (int i = array.length - 1; i >= 0; i--) {
            writer.appendInt(array[i]);
        }
        writer.appendInt(array.length);
    }
}
