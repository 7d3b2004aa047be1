/*
 * Decodes a single number by reading one int from the stream, for a target declared as a nullable
 * Integer; getInstance creates the shared instance on its first call.
 */
package com.alibaba.obuf.android.serialization.decoder.intnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

public class NumberToIntegerDecoder extends NumberToNumberDecoder {

    private static NumberToIntegerDecoder instance;

    private NumberToIntegerDecoder() {
    }

    /**
     * The class lock makes the null check and the creation one step, so all callers get the same
     * instance.
     */
    public synchronized static NumberToIntegerDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToIntegerDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        return bytesReader.readInt();
    }
}
