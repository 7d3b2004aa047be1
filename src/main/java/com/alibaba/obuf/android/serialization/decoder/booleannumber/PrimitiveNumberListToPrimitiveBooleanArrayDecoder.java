/*
 * Decodes a counted list into a boolean[] whose elements are packed with no per-element markers,
 * unlike NumberListToPrimitiveBooleanArrayDecoder.
 */
package com.alibaba.obuf.android.serialization.decoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * boolean List 2 boolean[]
 * 
 */
public class PrimitiveNumberListToPrimitiveBooleanArrayDecoder extends ListToDecoder {

    private static PrimitiveNumberListToPrimitiveBooleanArrayDecoder instance;

    private PrimitiveNumberListToPrimitiveBooleanArrayDecoder(){
    }

    /**
     * 获取集合数据类型的反序列类.
     * 
     * @return 集合数据类型的反序列类
     */
    public static synchronized PrimitiveNumberListToPrimitiveBooleanArrayDecoder getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberListToPrimitiveBooleanArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        boolean[] result = new boolean[size];
        for (int i = 0; i < size; i++) {
            // Each iteration reads exactly one boolean, so a count of 3 consumes three values
            // right after the count, and every slot gets a read value.
            result[i] = bytesReader.readBoolean();

        }
        return result;

    }

}
