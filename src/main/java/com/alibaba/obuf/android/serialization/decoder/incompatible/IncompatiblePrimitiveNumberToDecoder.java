/*
 * Decoder that discards a primitive number. Its read returns null, and both fill methods read one
 * long, drop it and call filler.skip().
 */
package com.alibaba.obuf.android.serialization.decoder.incompatible;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class IncompatiblePrimitiveNumberToDecoder implements TypeDecoder {
    private IncompatiblePrimitiveNumberToDecoder() {
        super();

    }

    private static IncompatiblePrimitiveNumberToDecoder instance;

    public synchronized static IncompatiblePrimitiveNumberToDecoder getInstance() {
        if (null == instance) {
            instance = new IncompatiblePrimitiveNumberToDecoder();
        }
        return instance;
    }

    public Object read(BytesReader in) throws OBufParseException {
        return null;
    }

    @Override
    public void fillField(BytesReader in, FieldsFiller filler) throws OBufParseException {
        // The long is read before skip even though its value is dropped, so the reader moves past
        // it; lazyFillField repeats these same two steps.
        in.readLong();
        filler.skip();
    }

    @Override
    public void lazyFillField(BytesReader in, FieldsFiller filler)
            throws OBufParseException {
        in.readLong();
        filler.skip();
    }

}
