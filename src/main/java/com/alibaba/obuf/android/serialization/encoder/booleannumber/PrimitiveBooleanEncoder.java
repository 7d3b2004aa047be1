/*
 * Writes a boolean straight to the writer with appendBoolean, with no null marker or byte length,
 * because it implements TypeEncoder directly. The cast unboxes, so a null obj throws
 * NullPointerException.
 */
package com.alibaba.obuf.android.serialization.encoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveBooleanEncoder implements TypeEncoder {
    private static PrimitiveBooleanEncoder instance;

    private PrimitiveBooleanEncoder() {}

    public static synchronized PrimitiveBooleanEncoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveBooleanEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object obj, BytesWriter writer) throws IOException {
        writer.appendBoolean((Boolean)obj);
    }

}
