/*
 * Skips a numeric field by reading one long and discarding it, whatever numeric type the field was
 * declared with. read returns null without consuming input, and the filler argument is ignored in
 * both fill paths. A single instance is created lazily under the class lock.
 */
package com.alibaba.obuf.android.serialization.decoder.skip;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class SkipPrimitiveNumberDecoder implements TypeDecoder {
    private static SkipPrimitiveNumberDecoder instance;

    private SkipPrimitiveNumberDecoder() {
        
    }

    public static synchronized SkipPrimitiveNumberDecoder getInstance() {
        if (instance == null) {
            instance = new SkipPrimitiveNumberDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader reader) throws OBufParseException {
        return null;
    }

    @Override
    public void fillField(BytesReader reader,
                          FieldsFiller filler) throws OBufParseException {
        // Each skipped field consumes exactly one readLong. The byte width of that read is up to
        // BytesReader.
        reader.readLong();
    }

    @Override
    public void lazyFillField(BytesReader reader,
                              FieldsFiller filler) throws OBufParseException {
        reader.readLong();
    }

}
