/*
 * Skips an object-shaped value without building anything. read returns null and leaves the reader
 * untouched. Both fill methods consume a size and step past that many bytes, never using the
 * filler. getInstance creates one shared instance lazily under the class lock.
 */
package com.alibaba.obuf.android.serialization.decoder.skip;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.filler.FieldsFiller;

public class SkipObjectDecoder implements TypeDecoder {
    private static SkipObjectDecoder instance;

    private SkipObjectDecoder() {
        
    }

    public static synchronized SkipObjectDecoder getInstance() {
        if (instance == null) {
            instance = new SkipObjectDecoder();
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
        // ObjectEncoder writes -1 for a null value and otherwise a byte count, so a negative size
        // means there is no payload to skip.
        int size = reader.readInt();
        if (size < 0) {
            return;
        }
        reader.readEmpty(size);
    }

    @Override
    public void lazyFillField(BytesReader reader,
                              FieldsFiller filler) throws OBufParseException {
        // Same steps as fillField, so lazy filling skips exactly the same bytes.
        int size = reader.readInt();
        if (size < 0) {
            return;
        }
        reader.readEmpty(size);
    }

}
