/*
 * Encodes an enum constant as the bytes of its name, not its ordinal, through a single lazily
 * created shared instance.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

/**
 * 枚举类型编码器
 */
public class EnumEncoder extends ObjectEncoder {

    private static EnumEncoder instance;

    private EnumEncoder() {
    }

    public synchronized static EnumEncoder getInstance() {
        if (instance == null) {
            instance = new EnumEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        Enum<?> enumValue = (Enum) value;
        // getBytes uses the platform default charset, and only the raw name bytes are written
        // here, with no length.
        byte[] bytes = enumValue.name().getBytes();
        writer.appendBytes(bytes, 0, bytes.length);
    }

}
