/*
 * Decodes an encoded object into a scheme-built object. A pooled array filler is seeded with the
 * scheme's default values, each field decoder fills it in stream order through subFillField, and
 * the resulting array is passed to the scheme's newInstance. init must be called first with an
 * OBufScheme. Subclasses change only how each field is filled.
 */
package com.alibaba.obuf.android.serialization.decoder.obufobject;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.scheme.OBufScheme;
import com.alibaba.obuf.android.scheme.Scheme;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.decoder.base.OBufObjectToDecoder;
import com.alibaba.obuf.android.serialization.filler.ArrayFieldsFiller;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class OBufObjectToOBufObjectDecoder extends OBufObjectToDecoder {

    private TypeDecoder[] fieldDecoders;
    private OBufScheme    obufScheme;

    @Override
    public void init(TypeDecoder[] fieldDecoders, Scheme scheme) {
        this.fieldDecoders = fieldDecoders;
        this.obufScheme = (OBufScheme) scheme;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Seeding with the defaults means any field whose decoder does not write a value keeps its
        // scheme default in the array.
        ArrayFieldsFiller fieldsFiller = ArrayFieldsFiller.obtainArrayFieldsFiller(obufScheme
            .getDefaultValues());
        for (TypeDecoder decoder : fieldDecoders) {
            subFillField(decoder, bytesReader, fieldsFiller);
        }
        // The finally block recycles the filler after newInstance has run, including when
        // newInstance throws. A failure inside a field decoder in the loop above is not covered by
        // it.
        try {
            return obufScheme.newInstance(fieldsFiller.getValue());
        } finally {
            fieldsFiller.recycle();
        }
    }

    /**
     * This is the per-field hook: the base version fills eagerly, and the lazy subclass overrides
     * it to call lazyFillField.
     */
    protected void subFillField(TypeDecoder decoder, BytesReader bytesReader,
                                FieldsFiller fieldsFiller) throws OBufParseException {
        decoder.fillField(bytesReader, fieldsFiller);
    }
}
