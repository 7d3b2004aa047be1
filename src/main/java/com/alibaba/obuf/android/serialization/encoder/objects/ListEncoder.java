/*
 * Encodes a List by writing its elements from last to first with one element encoder, then the
 * size as an int; instances are cached per element encoder.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 列表类型 Encoder
 */
public class ListEncoder extends ObjectEncoder {

    // 缓存为一维list
    private static HashMap<TypeEncoder, ListEncoder> encoderCache = new HashMap<TypeEncoder, ListEncoder>();

    private TypeEncoder elementEncoder;

    private ListEncoder(TypeEncoder elementEncoder) {
        this.elementEncoder = elementEncoder;
    }

    /**
     * Synchronized because the static HashMap cache is shared between callers; a cache miss
     * creates the encoder and stores it under its element encoder.
     */
    public synchronized static ListEncoder getInstance(TypeEncoder elementEncoder) {
        ListEncoder encoder = encoderCache.get(elementEncoder);
        if (encoder == null) {
            encoder = new ListEncoder(elementEncoder);
            encoderCache.put(elementEncoder, encoder);
        }
        return encoder;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        List t = (List) value;
        // For [a, b] the element encoder writes b, then a, and then the int 2 follows.
        for (int i = t.size() - 1; i >= 0; i--) {
            elementEncoder.write(t.get(i), writer);
        }
        writer.appendInt(t.size());
    }

}
