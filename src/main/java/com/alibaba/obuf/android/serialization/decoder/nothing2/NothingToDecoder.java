/*
 * Provides a single shared decoder for a field that yields no value. read returns null without
 * touching the reader. Both fillField and lazyFillField call skip on the filler instead of writing
 * a value, so the field's slot is left for the filler to handle.
 */
package com.alibaba.obuf.android.serialization.decoder.nothing2;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class NothingToDecoder implements TypeDecoder {
    private static NothingToDecoder instance;

    private NothingToDecoder() {
    }

    /**
     * The class-level lock makes concurrent first calls create exactly one instance, and every
     * later call returns that same object.
     */
    public synchronized static NothingToDecoder getInstance() {
        if (instance == null) {
            instance = new NothingToDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return null;
    }

    @Override
    public void fillField(BytesReader bytesReader, FieldsFiller fieldsFiller)
                                                                             throws OBufParseException {
        // Nothing is read from bytesReader here; skip is the filler's only notification for this
        // field.
        fieldsFiller.skip();
    }

    @Override
    public void lazyFillField(BytesReader bytesReader, FieldsFiller fieldsFiller)
                                                                                 throws OBufParseException {
        fieldsFiller.skip();
    }
}
