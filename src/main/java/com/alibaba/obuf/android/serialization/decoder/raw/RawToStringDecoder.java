/*
 * Provides a single shared decoder that turns the reader's raw bytes into a String. It decodes
 * directly from the backing array between getOffset and getOffset plus getLength, rather than
 * copying out through readBytes.
 */
package com.alibaba.obuf.android.serialization.decoder.raw;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ObjectToDecoder;

public class RawToStringDecoder extends ObjectToDecoder {

    private static RawToStringDecoder instance;

    private RawToStringDecoder() {
    }

    public synchronized static RawToStringDecoder getInstance() {
        if (instance == null) {
            instance = new RawToStringDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // The String constructor used here applies the platform default charset.
        return new String(bytesReader.getData(), bytesReader.getOffset(), bytesReader.getLength());
    }
}
