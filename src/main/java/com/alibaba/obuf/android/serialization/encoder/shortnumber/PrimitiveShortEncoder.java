/*
 * Writes a boxed Short as a short through the BytesWriter, using one lazily created shared
 * encoder.
 */
package com.alibaba.obuf.android.serialization.encoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveShortEncoder implements TypeEncoder {

    private static PrimitiveShortEncoder instance;

    private PrimitiveShortEncoder() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PrimitiveShortEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveShortEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object value, BytesWriter writer) throws IOException {
        // A null value throws when it is unboxed.
        writer.appendShort((Short) value);
    }
}
