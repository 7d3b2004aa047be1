/*
 * Maps raw bytes to an enum constant by treating them as the constant's name. One decoder is kept
 * per enum class in a static cache. A name that matches no constant prints a stack trace and
 * yields null instead of failing the parse.
 */
package com.alibaba.obuf.android.serialization.decoder.raw;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ObjectToDecoder;

import java.util.HashMap;

public class RawToEnumDecoder extends ObjectToDecoder {

    /**
     * The cache is keyed by enum class so repeated lookups for the same class share one decoder.
     * It is only accessed inside the synchronized getInstance.
     */
    private static HashMap<Class<? extends Enum>, RawToEnumDecoder> decoderCache = new HashMap<Class<? extends Enum>, RawToEnumDecoder>();

    private Class<? extends Enum>                                   enumClass;

    private RawToEnumDecoder(Class<? extends Enum> enumClass) {
        this.enumClass = enumClass;
    }

    @SuppressWarnings("unchecked")
    public static synchronized RawToEnumDecoder getInstance(Class<? extends Enum> enumClass) {
        RawToEnumDecoder decoder = decoderCache.get(enumClass);
        if (decoder == null) {
            decoder = new RawToEnumDecoder(enumClass);
            decoderCache.put(enumClass, decoder);
        }
        return decoder;
    }

    @Override
    public Object read(BytesReader bytesReader) throws OBufParseException {
        // The name is decoded with the platform default charset from the reader's backing array,
        // starting at getOffset and spanning getLength bytes.
        String name = new String(bytesReader.getData(), bytesReader.getOffset(),
            bytesReader.getLength());
        try {
            // The match is exact and case-sensitive: bytes spelling "Red" do not match a constant
            // declared as RED, which takes the null path below.
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
