/*
 * Object encoder for a boxed Short, written with appendShort, kept as one lazily created shared
 * instance.
 */
package com.alibaba.obuf.android.serialization.encoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class ShortEncoder extends ObjectEncoder {

    private static ShortEncoder instance;

    private ShortEncoder() {
    }

    /**
     * Synchronized so the first calls from several threads still create one encoder.
     */
    public static synchronized ShortEncoder getInstance() {
        if (instance == null) {
            instance = new ShortEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        // The cast needs a Short; any other type throws ClassCastException.
        writer.appendShort((Short) value);
    }
}
