/*
 * Byte reader for primitive byte fields through NumberToPrimitiveNumberDecoder. The byte from
 * readByte is boxed to a Byte to fit read's Object return type, and the filler receives it after
 * the marker check.
 */
package com.alibaba.obuf.android.serialization.decoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

/**
 * Number to byte类型的译码器
 * 
 */
public class NumberToPrimitiveByteDecoder extends NumberToPrimitiveNumberDecoder {

    private static NumberToPrimitiveByteDecoder instance;

    private NumberToPrimitiveByteDecoder(){
    }

    /**
     * 获取byte类型的反序列类.
     * 
     * @return byte类型的反序列化类
     */
    public static synchronized NumberToPrimitiveByteDecoder
                                                                      getInstance() {
        // A synchronized check-then-create keeps a single instance even when several threads ask
        // for it first.
        if (instance == null) {
            instance = new NumberToPrimitiveByteDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readByte();
    }

}
