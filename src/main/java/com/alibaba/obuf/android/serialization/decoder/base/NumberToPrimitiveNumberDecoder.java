/*
 * Base for decoders that place a number into a primitive-typed field. Each fill method reads an
 * int length marker first; a negative marker means no value was written, so the filler is told to
 * skip rather than fill.
 */
package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

/**
 * 基本类型的Number转换
 * 
 */
public abstract class NumberToPrimitiveNumberDecoder implements TypeDecoder {

    @Override
    public void fillField(BytesReader bytesReader, FieldsFiller filler) throws OBufParseException {
        // The marker is consumed even when it is not negative, but its value is not used as a
        // length; the subclass's read alone decides what follows.
        int size = bytesReader.readInt();
        if (size < 0) {
            filler.skip();
            return;
        }
        filler.fill(this.read(bytesReader));
    }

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
