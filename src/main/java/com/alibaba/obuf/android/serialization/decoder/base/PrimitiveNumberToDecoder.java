/*
 * Base for decoders whose field bytes carry no length marker. Both fill methods call read directly
 * at the current position. Every value is therefore treated as present, and the lazy path decodes
 * at once as well.
 */
package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

/**
 * 基本类型>对象类型的抽象类，填充Field函数不需要读字段bytes的长度，不需要判空处理。
 * 
 */
public abstract class PrimitiveNumberToDecoder implements TypeDecoder {

    @Override
    public void fillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        filler.fill(this.read(bytesReader));
    }

    @Override
    public void lazyFillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        filler.fill(this.read(bytesReader));
    }

}
