/*
 * Decodes an object in the same way as its parent, but routes every field through lazyFillField
 * instead of fillField. Creating the filler, seeding defaults, building the instance and recycling
 * are all inherited unchanged.
 */
package com.alibaba.obuf.android.serialization.decoder.obufobject;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class OBufObjectToLazyOBufObjectDecoder extends OBufObjectToOBufObjectDecoder {
    @Override
    protected void subFillField(TypeDecoder decoder, BytesReader bytesReader,
                                FieldsFiller fieldsFiller) throws OBufParseException {
        decoder.lazyFillField(bytesReader, fieldsFiller);
    }
}
