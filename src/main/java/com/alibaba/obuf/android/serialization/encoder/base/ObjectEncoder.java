/*
 * Base for nullable encoders. write emits -1 for null. Otherwise it lets the subclass write the
 * payload, then appends that payload's byte count after it.
 */
package com.alibaba.obuf.android.serialization.encoder.base;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public abstract class ObjectEncoder implements TypeEncoder {

    public abstract void writeObject(Object obj, BytesWriter writer) throws IOException;

    @Override
    public void write(Object obj, BytesWriter writer) throws IOException {
        if (obj == null) {
            writer.appendInt(-1);
        } else {
            // The cursor is sampled before and after writeObject. For example, 10 then 18 appends
            // 8, and that count excludes the trailing int itself.
            int last = writer.getCursor();
            writeObject(obj, writer);
            writer.appendInt(writer.getCursor() - last);
        }
    }

}
