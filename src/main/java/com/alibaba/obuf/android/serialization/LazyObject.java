/*
 * Pairs a decoder with the bytes it should read, so parsing waits until decode is called;
 * ObjectToDecoder.lazyFillField builds these. decode reads once and then calls destroy, which
 * recycles the reader and drops both references, so one instance serves a single decode.
 */
package com.alibaba.obuf.android.serialization;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;

/**
 * LazyObject，延迟对某个bytes的解析
 * 
 */
public class LazyObject {
    private TypeDecoder   decoder;
    private BytesReader   bytesReader;

    /**
     * 初始化LazyObject
     * 
     * @param decoder 具体解封装逻辑
     * @param bytesReader 需要解析的bytes
     */
    public LazyObject(TypeDecoder decoder, BytesReader bytesReader){
        this.decoder = decoder;
        this.bytesReader = bytesReader;
    }

    /**
     * 解析
     * 
     * @return 需要返回的对象
     * @throws OBufParseException 解析异常
     */
    public Object decode() throws OBufParseException {
        Object result = decoder.read(this.bytesReader);
        this.destroy();
        return result;
    }

    /**
     * 销毁此LazyObject
     */
    public void destroy() {
        // Afterwards getBytesReader returns null and decode can no longer run.
        this.bytesReader.recycle();
        this.decoder = null;
        this.bytesReader = null;
    }

    /**
     * 获取bytesReader
     * 
     * @return bytesReader
     */
    public BytesReader getBytesReader() {
        return bytesReader;
    }

}
