/*
 * Writes a double directly with appendDouble and skips the null marker and byte length that
 * ObjectEncoder adds. Because the cast unboxes, passing null throws NullPointerException.
 */
package com.alibaba.obuf.android.serialization.encoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveDoubleEncoder implements TypeEncoder {
    private static PrimitiveDoubleEncoder instance;

    private PrimitiveDoubleEncoder() {}

    public static synchronized PrimitiveDoubleEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveDoubleEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object obj, BytesWriter writer) throws IOException {
        writer.appendDouble((Double)obj);
    }

}
