/*
 * Reads one byte for a boxed Byte field after NumberToNumberDecoder's fill methods have consumed
 * the marker; a negative marker skips the field instead of calling read.
 */
package com.alibaba.obuf.android.serialization.decoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

/**
 * Number to Byte类型的译码器
 * 
 */
public class NumberToByteDecoder extends NumberToNumberDecoder {

    private static NumberToByteDecoder instance;

    private NumberToByteDecoder(){
    }

    /**
     * 获取Byte类型的反序列类.
     * 
     * @return Byte类型的反序列类
     */
    public static synchronized NumberToByteDecoder getInstance() {
        // Created on first request and then shared, since the decoder keeps no fields of its own.
        if (instance == null) {
            instance = new NumberToByteDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readByte();
    }

}
