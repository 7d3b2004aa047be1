/*
 * Encodes a boxed Long by appending its long value, through a single lazily created shared
 * instance.
 */
package com.alibaba.obuf.android.serialization.encoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * long类型编码器
 */
public class LongEncoder extends ObjectEncoder {

    private static LongEncoder instance;

    private LongEncoder() {
    }

    /**
     * Synchronized lazy creation keeps one instance even when several threads call this first at
     * once.
     */
    public synchronized static LongEncoder getInstance() {
        if (instance == null) {
            instance = new LongEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        writer.appendLong((Long) value);
    }


}
