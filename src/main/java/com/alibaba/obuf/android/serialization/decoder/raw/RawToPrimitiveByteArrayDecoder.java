/*
 * Provides a single shared decoder that copies the reader's raw bytes into a new primitive byte
 * array of exactly getLength bytes, with no boxing or conversion.
 */
package com.alibaba.obuf.android.serialization.decoder.raw;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ObjectToDecoder;

public class RawToPrimitiveByteArrayDecoder extends ObjectToDecoder {

    private static RawToPrimitiveByteArrayDecoder instance;

    private RawToPrimitiveByteArrayDecoder() {
    }

    public synchronized static RawToPrimitiveByteArrayDecoder getInstance() {
        if (instance == null) {
            instance = new RawToPrimitiveByteArrayDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // The array length comes from getLength, so the result holds exactly the field's bytes.
        // For example, a length of 4 gives byte[4], and a length of 0 gives an empty array.
        byte[] result = new byte[bytesReader.getLength()];
        bytesReader.readBytes(result, 0, result.length);
        return result;
    }
}
