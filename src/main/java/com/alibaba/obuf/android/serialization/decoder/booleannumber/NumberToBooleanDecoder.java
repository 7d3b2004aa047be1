/*
 * Reads one boolean for a boxed field. The inherited fill methods have already consumed the length
 * marker and handled the absent case, so read sees only the value.
 */
package com.alibaba.obuf.android.serialization.decoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

/**
 * Number to Boolean类型的译码器
 * 
 */
public class NumberToBooleanDecoder extends NumberToNumberDecoder {

    private static NumberToBooleanDecoder instance;

    private NumberToBooleanDecoder(){
    }

    /**
     * Synchronized lazy creation hands every caller the same shared instance.
     */
    public static synchronized NumberToBooleanDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToBooleanDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readBoolean();
    }

}
