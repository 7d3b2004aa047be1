package com.alibaba.obuf.android.serialization;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

/**
 * 类型的解封装接口
 * 
 */
public interface TypeDecoder {

    /**
     * 从bytes中读取或者叫解封装具体的类型
     * 
     * @param bytesReader 来源byte数据
     * @return 对象
     * @throws OBufParseException 解封装异常
     */
    public Object read(BytesReader bytesReader) throws OBufParseException;

    /**
     * 从bytes中获取字段，并填充到filler
     * 
     * @param bytesReader 来源bytes
     * @param filler 字段填充器
     * @throws OBufParseException 解封装异常
     */
    public void fillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException;

    /**
     * 从bytes中获取字段，以延迟解析的方式填充到filler
     * 
     * @param bytesReader 来源bytes
     * @param filler 字段填充器
     * @throws OBufParseException 解封装异常
     */
    public void lazyFillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException;

}
