/*
 * Encodes an OBufObject by walking its values array from last to first and writing each value with
 * the encoder at the same index. Values still held as LazyObject are decoded first, and init must
 * supply the encoders before any write.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.obufobject.OBufObject;
import com.alibaba.obuf.android.serialization.LazyObject;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * OBufObject编码器
 */
public class OBufObjectEncoder extends ObjectEncoder {

    private TypeEncoder[] encoders;

    public void init(TypeEncoder[] encoders) {
        this.encoders = encoders;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        OBufObject t = (OBufObject) value;
        writeValues(t.values(), writer);
    }

    /**
     * Each index of values needs a matching encoders entry at the same index.
     */
    public void writeValues(Object[] values, BytesWriter writer) throws IOException {
        for (int i = values.length - 1; i >= 0; i--) {
            Object o = values[i];
            if (o instanceof LazyObject) {//未解析LazyObject
                try {
                    o = ((LazyObject) o).decode();
                } catch (OBufParseException e) {
                    e.printStackTrace();
                    // A value that fails to decode stops the write with an IOException.
                    throw new IOException(e);
                }
                // Storing the decoded value back means a later write of the same array skips
                // decoding that slot.
                values[i] = o;
            }
            encoders[i].write(o, writer);
        }
    }

}
