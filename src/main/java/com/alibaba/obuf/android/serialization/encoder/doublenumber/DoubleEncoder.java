/*
 * Encodes a boxed Double as one appendDouble payload. ObjectEncoder.write adds -1 for null or the
 * trailing byte length, and getInstance lazily creates the single shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class DoubleEncoder extends ObjectEncoder {
    private static DoubleEncoder instance;

    private DoubleEncoder() {}

    public static synchronized DoubleEncoder getInstance() {
        if (instance == null) {
            instance = new DoubleEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object obj,
                            BytesWriter writer) throws IOException {
        // Reached only for non-null obj, so unboxing the Double cannot meet null.
        writer.appendDouble((Double)obj);
    }

}
