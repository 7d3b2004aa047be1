/*
 * Encodes an object field by field through an adapter, pairing field index i with encoders[i];
 * init must run before writeObject, since both fields start null.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * 普通对象编码器
 */
public class NormalObjectEncoder extends ObjectEncoder {

    private TypeEncoder[] encoders;

    private NormalObjectAdapter adapter;

    public void init(TypeEncoder[] encoders, NormalObjectAdapter adapter) {
        this.encoders = encoders;
        this.adapter = adapter;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        // 倒序编码
        for (int i = encoders.length - 1; i >= 0; i--) {
            // The field count comes from encoders.length, so the adapter is asked for indices from
            // length minus one down to 0.
            Object o = adapter.readField(value, i);
            encoders[i].write(o, writer);
        }
    }

}
