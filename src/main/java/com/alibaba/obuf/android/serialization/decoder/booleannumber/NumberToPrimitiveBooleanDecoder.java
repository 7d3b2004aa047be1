/*
 * Same wire handling as NumberToBooleanDecoder, but built on NumberToPrimitiveNumberDecoder for
 * primitive boolean targets. read returns an autoboxed Boolean because TypeDecoder.read returns
 * Object.
 */
package com.alibaba.obuf.android.serialization.decoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

/**
 * Number to boolean类型的译码器
 * 
 */
public class NumberToPrimitiveBooleanDecoder extends NumberToPrimitiveNumberDecoder {

    private static NumberToPrimitiveBooleanDecoder instance;

    private NumberToPrimitiveBooleanDecoder(){
    }

    /**
     * 获取boolean类型的反序列类.
     * 
     * @return boolean类型的反序列类
     */
    public static synchronized NumberToPrimitiveBooleanDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToPrimitiveBooleanDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // When read is called outside the inherited fill methods, no marker is consumed.
        return bytesReader.readBoolean();
    }

}
