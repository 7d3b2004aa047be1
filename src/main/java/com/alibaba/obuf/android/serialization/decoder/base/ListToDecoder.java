/*
 * Base for decoders whose payload is an int element count followed by the elements. read checks
 * the count, then hands the reader, now past the count, to the subclass's readList.
 */
package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;

/**
 * 从编码了的bytes生成list的基类
 * 
 */
public abstract class ListToDecoder extends ObjectToDecoder {

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {

        int count = bytesReader.readInt();
        // Negative counts and counts not below the reader's length fail before any array is built;
        // e.g. count 12 on a reader of length 12 throws.
        if (count < 0 || count >= bytesReader.getLength()) {
            throw new OBufParseException("list size is not valid.");
        }
        return this.readList(bytesReader, count);
    }

    /**
     * 对应的子类，真正地解List
     * 
     * @param bytesReader 来源bytes
     * @param size list的size
     * @return 从bytes中解出来的list
     * @throws OBufParseException 解封装异常
     */
    protected abstract Object readList(BytesReader bytesReader, int size) throws OBufParseException;

}
