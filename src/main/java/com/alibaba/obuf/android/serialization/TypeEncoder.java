package com.alibaba.obuf.android.serialization;

import com.alibaba.obuf.android.bytes.BytesWriter;

import java.io.IOException;

/**
 * 类型的封装接口
 * 
 */
public interface TypeEncoder {

    /**
     * 写入字节流
     * 
     * @param value 需要写入的对象
     * @param bytesWriter bytes写入器
     * @throws IOException 写入异常
     */
    public void write(Object value, BytesWriter bytesWriter) throws IOException;

}
