/*
 * Encodes a boxed Boolean as a single appendBoolean payload. ObjectEncoder.write wraps it with the
 * -1 null marker or the trailing byte length, and getInstance lazily builds the one shared
 * instance.
 */
package com.alibaba.obuf.android.serialization.encoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class BooleanEncoder extends ObjectEncoder {
    private static BooleanEncoder instance;

    private BooleanEncoder() {}

    public static synchronized BooleanEncoder getInstance() {
        if (instance == null) {
            instance = new BooleanEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        // Only non-null values reach here, so the unboxing cast always has a real Boolean.
        writer.appendBoolean((Boolean)obj);
    }

}
