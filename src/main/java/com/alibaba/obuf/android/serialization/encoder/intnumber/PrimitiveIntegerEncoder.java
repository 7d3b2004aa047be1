/*
 * Writes a boxed Integer as an int through TypeEncoder's write directly, not through
 * ObjectEncoder's writeObject, using one lazily created shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

/**
 * 整型编码器
 */
public class PrimitiveIntegerEncoder implements TypeEncoder {

    private static PrimitiveIntegerEncoder instance;

    private PrimitiveIntegerEncoder() {
    }

    public synchronized static PrimitiveIntegerEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveIntegerEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object value, BytesWriter writer) throws IOException {
        // A null value makes the unboxing cast throw NullPointerException, since nothing here
        // checks for null.
        writer.appendInt((Integer) value);
    }


}
