/*
 * Encodes a String as its raw bytes, through one lazily created shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * 字符串类型编码器
 */
public class StringEncoder extends ObjectEncoder {

    private static StringEncoder instance;

    private StringEncoder() {
    }

    public synchronized static StringEncoder getInstance() {
        if (instance == null) {
            instance = new StringEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        // getBytes uses the platform default charset, and no length prefix or terminator is
        // written here alongside the bytes.
        byte[] bytes = ((String) value).getBytes();
        writer.appendBytes(bytes, 0, bytes.length);
    }


}
