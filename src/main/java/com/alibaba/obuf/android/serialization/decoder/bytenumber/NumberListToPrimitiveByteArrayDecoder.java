/*
 * Byte counterpart of NumberListToPrimitiveBooleanArrayDecoder: a counted list of marker-prefixed
 * bytes becomes a byte[].
 */
package com.alibaba.obuf.android.serialization.decoder.bytenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * byte list to byte[]
 * 
 */
public class NumberListToPrimitiveByteArrayDecoder extends ListToDecoder {

    private static NumberListToPrimitiveByteArrayDecoder instance;

    private NumberListToPrimitiveByteArrayDecoder(){
    }

    /**
     * 获取集合数据类型的反序列类.
     * 
     * @return 集合数据类型的反序列类
     */
    public static synchronized NumberListToPrimitiveByteArrayDecoder
                                                                     getInstance() {
        if (instance == null) {
            instance = new NumberListToPrimitiveByteArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        // The size comes from the count that ListToDecoder has already checked, so it is never
        // negative here.
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int valueSize = bytesReader.readInt();
            // A negative marker leaves 0 in that slot; e.g. count 3 with markers 1, -1, 1 and
            // bytes 7 and 9 gives {7, 0, 9}.
            if (valueSize >= 0) {
                result[i] = bytesReader.readByte();
            }
        }
        return result;
    }

}
