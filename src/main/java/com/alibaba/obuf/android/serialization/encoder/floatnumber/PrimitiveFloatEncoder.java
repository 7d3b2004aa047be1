/*
 * Writes a float straight through appendFloat, with no null marker or length, since it implements
 * TypeEncoder directly. The unboxing cast throws NullPointerException when obj is null.
 */
package com.alibaba.obuf.android.serialization.encoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveFloatEncoder implements TypeEncoder {
    private static PrimitiveFloatEncoder instance;

    private PrimitiveFloatEncoder() {}

    public static synchronized PrimitiveFloatEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveFloatEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object obj, BytesWriter writer) throws IOException {
        writer.appendFloat((Float)obj);
    }

}
