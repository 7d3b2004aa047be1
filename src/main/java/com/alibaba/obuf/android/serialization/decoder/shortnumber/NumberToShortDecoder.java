/*
 * Provides a single shared decoder that reads one short and returns it as a Short object. Its read
 * body is the same as the primitive-short decoder's; only the base class differs.
 */
package com.alibaba.obuf.android.serialization.decoder.shortnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

/**
 *
 * an decoder decode number to short.<br>
 *
 */
public class NumberToShortDecoder extends NumberToNumberDecoder {

    private static NumberToShortDecoder instance;

    private NumberToShortDecoder() {
    }

    public synchronized static NumberToShortDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToShortDecoder();
        }
        return instance;
    }
    
    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // The primitive short from readShort is autoboxed into a Short on return.
        return bytesReader.readShort();
    }
}
