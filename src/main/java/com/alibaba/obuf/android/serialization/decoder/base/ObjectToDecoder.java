/*
 * Base for decoders of length-prefixed nested values. fillField reads the int length, takes that
 * many bytes as a separate reader, decodes it now and recycles it. lazyFillField takes the bytes
 * the same way but gives the filler a LazyObject that decodes on demand. A negative length means
 * an absent value in both paths.
 */
package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.LazyObject;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

/**
 * 从bytes到对象的解码基类
 * 
 */
public abstract class ObjectToDecoder implements TypeDecoder {

    @Override
    public void fillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        int bytesLen = bytesReader.readInt();
        if (bytesLen < 0) {
            filler.skip();
            return;
        }
        BytesReader dataBytesReader = bytesReader.readBytesReader(bytesLen);
        filler.fill(this.read(dataBytesReader));
        // In the lazy path this reader is not recycled here; LazyObject owns it and recycles it in
        // destroy.
        dataBytesReader.recycle();
    }

    @Override
    public void lazyFillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        int size = bytesReader.readInt();
        if (size < 0) {
            filler.skip();
            return;
        }
        filler.fill(new LazyObject(this, bytesReader.readBytesReader(size)));
    }

}
