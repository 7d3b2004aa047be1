/*
 * Decodes one long from the stream into a java.util.Date, taking it as milliseconds since the
 * epoch, for a target declared as a nullable Date; getInstance shares one lazily created instance.
 */
package com.alibaba.obuf.android.serialization.decoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

import java.util.Date;

public class NumberToDateDecoder extends NumberToNumberDecoder {

    private static NumberToDateDecoder instance;

    private NumberToDateDecoder() {
    }

    public synchronized static NumberToDateDecoder getInstance() {
        if (instance == null) {
            instance = new NumberToDateDecoder();
        }

        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // A new Date is created on every read, so callers never share a mutable Date object.
        return new Date(bytesReader.readLong());
    }
}
