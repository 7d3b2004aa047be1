/*
 * Reads a boolean that was written without a length marker. Through PrimitiveNumberToDecoder,
 * fillField and lazyFillField both decode it immediately and never skip.
 */
package com.alibaba.obuf.android.serialization.decoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

/**
 * boolean to boolean类型的译码器
 * 
 */
public class PrimitiveNumberToPrimitiveBooleanDecoder extends PrimitiveNumberToDecoder {

    private static PrimitiveNumberToPrimitiveBooleanDecoder instance;

    private PrimitiveNumberToPrimitiveBooleanDecoder(){
    }

    /**
     * 获取boolean类型的反序列类.
     * 
     * @return boolean类型的反序列类
     */
    public static synchronized PrimitiveNumberToPrimitiveBooleanDecoder
                                                                       getInstance() {
        // The constructor is private, so this lazily created instance, guarded by the class lock,
        // is the only way to get the decoder.
        if (instance == null) {
            instance = new PrimitiveNumberToPrimitiveBooleanDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readBoolean();
    }

}
