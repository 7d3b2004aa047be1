/*
 * Encodes a boxed Integer by appending its int value to the writer, through a single lazily
 * created shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * 整型编码器
 */
public class IntegerEncoder extends ObjectEncoder {

    private static IntegerEncoder instance;

    private IntegerEncoder() {
    }

    /**
     * Synchronized so that concurrent first calls create just one instance; later calls return
     * that same object.
     */
    public synchronized static IntegerEncoder getInstance() {
        if (instance == null) {
            instance = new IntegerEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        writer.appendInt((Integer) value);
    }


}
