/*
 * Reads a single byte written without a length marker. PrimitiveNumberToDecoder's fill methods
 * call read directly, so there is no absent-value case and the lazy path also decodes immediately.
 */
package com.alibaba.obuf.android.serialization.decoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

/**
 * byte to byte类型的译码器
 * 
 */
public class PrimitiveNumberToPrimitiveByteDecoder extends PrimitiveNumberToDecoder {

    private static PrimitiveNumberToPrimitiveByteDecoder instance;

    private PrimitiveNumberToPrimitiveByteDecoder(){
    }

    /**
     * 获取byte类型的反序列类.
     * 
     * @return byte类型的反序列化类
     */
    public static synchronized PrimitiveNumberToPrimitiveByteDecoder
                                                                       getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberToPrimitiveByteDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Consumes one byte, so the next field starts right after it.
        return bytesReader.readByte();
    }

}
