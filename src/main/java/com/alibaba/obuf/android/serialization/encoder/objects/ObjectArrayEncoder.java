/*
 * Encodes an Object[] by writing its elements from last to first with one element encoder, then
 * the length as an int; one instance is cached per element encoder.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;
import java.util.HashMap;

/**
 * 对象数组Encoder
 */
public class ObjectArrayEncoder extends ObjectEncoder {
    // 按元素编码器缓存实例
    private static HashMap<TypeEncoder, ObjectArrayEncoder> encoderCache = new HashMap<TypeEncoder, ObjectArrayEncoder>();

    private TypeEncoder elementEncoder;

    private ObjectArrayEncoder(TypeEncoder elementEncoder) {
        this.elementEncoder = elementEncoder;
    }

    /**
     * Synchronized because the static HashMap cache is shared; a miss builds a new encoder and
     * stores it for later calls.
     */
    public synchronized static ObjectArrayEncoder getInstance(TypeEncoder elementEncoder) {
        ObjectArrayEncoder encoder = encoderCache.get(elementEncoder);
        if (encoder == null) {
            encoder = new ObjectArrayEncoder(elementEncoder);
            encoderCache.put(elementEncoder, encoder);
        }
        return encoder;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        Object[] t = (Object[]) value;
        // For {x, y, z} the writes are z, y, x, then int 3; an empty array writes only 0.
        for (int i = t.length - 1; i >= 0; i--) {
            elementEncoder.write(t[i], writer);
        }
        writer.appendInt(t.length);
    }
}
