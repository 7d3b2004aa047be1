/*
 * Encodes a boxed Float as one appendFloat payload. ObjectEncoder.write wraps it with -1 for null
 * or the trailing byte length, and getInstance lazily creates one shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class FloatEncoder extends ObjectEncoder {
    private static FloatEncoder instance;

    private FloatEncoder() {}

    public static synchronized FloatEncoder getInstance() {
        if (instance == null) {
            instance = new FloatEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        // Only non-null values get here, so the Float unboxing is always on a real object.
        writer.appendFloat((Float)obj);
    }

}
