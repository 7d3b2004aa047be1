/*
 * Builds an ordinary Java object from an encoded object. The scheme first creates an empty
 * instance, then each field decoder in turn reads from the same reader and writes into that
 * instance through a pooled filler bound to the scheme's adapter. init must run before read, and
 * its scheme must be a NormalScheme or the cast fails.
 */
package com.alibaba.obuf.android.serialization.decoder.normalobject;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.scheme.NormalScheme;
import com.alibaba.obuf.android.scheme.Scheme;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.decoder.base.OBufObjectToDecoder;
import com.alibaba.obuf.android.serialization.filler.NormalObjectFieldsFiller;

public class OBufObjectToNormalObjectDecoder extends OBufObjectToDecoder {

    private TypeDecoder[] fieldDecoders;
    private NormalScheme  normalScheme;

    @Override
    public void init(TypeDecoder[] fieldDecoders, Scheme scheme) {
        this.fieldDecoders = fieldDecoders;
        this.normalScheme = (NormalScheme) scheme;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        Object object = normalScheme.newInstance();
        NormalObjectFieldsFiller fieldsFiller = NormalObjectFieldsFiller
            .obtainNormalObjectFieldsFiller(object, normalScheme.getAdapter());
        // Decoders run in array order and share one reader position, so their order must match the
        // order in which fields appear in the stream.
        for (TypeDecoder decoder : fieldDecoders) {
            decoder.fillField(bytesReader, fieldsFiller);
        }
        // The filler goes back to its pool only after every field has been written. The caller
        // receives the object that was filled, not the filler.
        fieldsFiller.recycle();
        return object;
    }
}
