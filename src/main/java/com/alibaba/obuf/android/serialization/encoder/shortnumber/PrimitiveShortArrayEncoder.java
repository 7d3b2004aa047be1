package com.alibaba.obuf.android.serialization.encoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveShortArrayEncoder extends ObjectEncoder {

    private static PrimitiveShortArrayEncoder instance;

    private PrimitiveShortArrayEncoder() {
    }

    public static synchronized PrimitiveShortArrayEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveShortArrayEncoder();
        }
        return instance;
    }

    /**
     * Elements are appended last to first, then the length, as the writer builds its buffer
     * backwards (same layout as the int arrays).
     */
    @Override
    public void writeObject(Object t, BytesWriter writer) throws IOException {
        short[] array = (short[]) t;
        for (int i = array.length - 1; i >= 0; i--) {
            writer.appendShort(array[i]);
        }
        writer.appendInt(array.length);
    }
}
