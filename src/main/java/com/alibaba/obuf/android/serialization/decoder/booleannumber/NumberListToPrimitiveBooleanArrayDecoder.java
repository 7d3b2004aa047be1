/*
 * Decodes a counted list into a boolean[] where each element carries its own int marker before the
 * value.
 */
package com.alibaba.obuf.android.serialization.decoder.booleannumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

/**
 * Number List To boolean[] 的list解析器
 * 
 */
public class NumberListToPrimitiveBooleanArrayDecoder extends ListToDecoder {

    private static NumberListToPrimitiveBooleanArrayDecoder instance;

    private NumberListToPrimitiveBooleanArrayDecoder(){
    }

    /**
     * 获取布尔bool数组解封装实例
     * 
     * @return 布尔bool数组解封装实例
     */
    public static synchronized NumberListToPrimitiveBooleanArrayDecoder getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new NumberListToPrimitiveBooleanArrayDecoder();
        }
        return instance;
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        boolean[] result = new boolean[size];
        for (int i = 0; i < size; i++) {
            int valueSize = bytesReader.readInt();
            // A negative marker means no value was written, and that slot keeps the array default
            // false; e.g. markers 1, -1, 1 followed by values true and true give {true, false,
            // true}.
            if (valueSize >= 0) {
                result[i] = bytesReader.readBoolean();
            }
        }
        return result;

    }

}
