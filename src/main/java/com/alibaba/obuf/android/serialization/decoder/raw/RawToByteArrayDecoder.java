/*
 * Provides a single shared decoder that turns the reader's raw bytes into a boxed Byte array. The
 * bytes are read into a primitive buffer first and then copied element by element.
 */
package com.alibaba.obuf.android.serialization.decoder.raw;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ObjectToDecoder;

public class RawToByteArrayDecoder extends ObjectToDecoder {

    private static RawToByteArrayDecoder instance;

    private RawToByteArrayDecoder() {
    }

    public synchronized static RawToByteArrayDecoder getInstance() {
        if (instance == null) {
            instance = new RawToByteArrayDecoder();
        }
        return instance;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // Both arrays take their size from getLength, so a 3-byte payload yields a Byte[3]. A zero
        // length yields an empty array.
        Byte[] result = new Byte[bytesReader.getLength()];
        byte[] temp = new byte[bytesReader.getLength()];
        bytesReader.readBytes(temp, 0, temp.length);
        for (int i = 0; i < temp.length; i++) {
            // Each byte is autoboxed into a Byte here, one object reference per element.
            result[i] = temp[i];
        }
        return result;
    }
}
