/*
 * Writes a byte directly with appendByte and no null marker or length, because it implements
 * TypeEncoder rather than extending ObjectEncoder. The unboxing cast makes a null obj throw
 * NullPointerException.
 */
package com.alibaba.obuf.android.serialization.encoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveByteEncoder implements TypeEncoder {
    private static PrimitiveByteEncoder instance;

    private PrimitiveByteEncoder() {}

    public static synchronized PrimitiveByteEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveByteEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object obj, BytesWriter writer) throws IOException {
        writer.appendByte((Byte)obj);
    }

}
