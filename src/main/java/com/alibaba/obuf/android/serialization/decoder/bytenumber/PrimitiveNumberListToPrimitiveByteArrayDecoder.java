/*
 * Turns a counted run of raw bytes, with no per-element markers, into a byte[] of exactly the
 * checked count.
 */
package com.alibaba.obuf.android.serialization.decoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * byte[] to byte[]
 * 
 */
public class PrimitiveNumberListToPrimitiveByteArrayDecoder extends ListToDecoder {

    private static PrimitiveNumberListToPrimitiveByteArrayDecoder instance;

    private PrimitiveNumberListToPrimitiveByteArrayDecoder(){
    }

    /**
     * 获取集合数据类型的反序列类.
     * 
     * @return 集合数据类型的反序列化类
     */
    public static synchronized PrimitiveNumberListToPrimitiveByteArrayDecoder
                                                                                    getInstance() {
        if (instance == null) {
            instance = new PrimitiveNumberListToPrimitiveByteArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        // A count of 4 reads the next four bytes in order into slots 0 to 3. A count of 0 that
        // passes ListToDecoder's check gives an empty array with no further reads.
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            result[i] = bytesReader.readByte();
        }
        return result;
    }

}
