/*
 * Base for decoders that fill boxed fields. Both fill methods read an int length marker first. A
 * negative marker means no value was written and calls filler.skip; otherwise the subclass's read
 * result goes to filler.fill.
 */
package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

/**
 * Number 转 Number
 * 
 */
public abstract class NumberToNumberDecoder implements TypeDecoder {

    @Override
    public void fillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        int size = bytesReader.readInt();
        if (size < 0) {
            filler.skip();
            return;
        }
        filler.fill(this.read(bytesReader));
    }

    /**
     * Identical to fillField: a single number is read at once rather than wrapped in a LazyObject.
     */
    @Override
    public void lazyFillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        int size = bytesReader.readInt();
        if (size < 0) {
            filler.skip();
            return;
        }
        filler.fill(this.read(bytesReader));
    }

}
