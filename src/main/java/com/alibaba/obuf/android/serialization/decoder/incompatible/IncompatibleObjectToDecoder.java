/*
 * Decoder that consumes a length-prefixed value without producing it. Its read returns null, and
 * both fill methods read an int length, pass a non-negative length to readEmpty, and then call
 * filler.skip().
 */
package com.alibaba.obuf.android.serialization.decoder.incompatible;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class IncompatibleObjectToDecoder implements TypeDecoder {
    private IncompatibleObjectToDecoder() {
        super();

    }

    private static IncompatibleObjectToDecoder instance;

    public synchronized static IncompatibleObjectToDecoder getInstance() {
        if (null == instance) {
            instance = new IncompatibleObjectToDecoder();
        }
        return instance;
    }

    public Object read(BytesReader in) throws OBufParseException {
        return null;
    }

    @Override
    public void fillField(BytesReader in, FieldsFiller filler) throws OBufParseException {
        int length = in.readInt();
        if (length < 0) {
            filler.skip();
            return;
        }

        in.readEmpty(length);
        filler.skip();
    }

    @Override
    public void lazyFillField(BytesReader in, FieldsFiller filler)
            throws OBufParseException {
        // Same steps as fillField, so lazy and eager filling read identical input.
        int length = in.readInt();
        if (length < 0) {
            filler.skip();
            return;
        }
        in.readEmpty(length);
        filler.skip();
    }

}
