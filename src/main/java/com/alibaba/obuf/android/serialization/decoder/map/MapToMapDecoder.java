/*
 * Decodes a list of key/value pairs into a HashMap. For each entry, the key decoder and then the
 * value decoder fill one shared two-slot array filler, and the pair is put into the map. The
 * filler is created once in the constructor and reused for every entry of every readList call on
 * this instance.
 */
package com.alibaba.obuf.android.serialization.decoder.map;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;
import com.alibaba.obuf.android.serialization.filler.ArrayFieldsFiller;

import java.util.HashMap;

public class MapToMapDecoder extends ListToDecoder {
    private TypeDecoder    keyDecoder;
    private TypeDecoder    valueDecoder;
    private ArrayFieldsFiller arrayFiller;

    public MapToMapDecoder(TypeDecoder keyDecoder, TypeDecoder valueDecoder) {
        this.keyDecoder = keyDecoder;
        this.valueDecoder = valueDecoder;
        // Two slots hold one entry at a time: slot 0 receives the key and slot 1 the value,
        // matching the indices read back below.
        this.arrayFiller = ArrayFieldsFiller.obtainArrayFieldsFiller(new Object[2]);
    }

    @Override
    protected Object readList(BytesReader bytesReader, int size) throws OBufParseException {
        // The size is only the initial capacity. Entries whose keys are equal overwrite each
        // other, so the later entry in the stream wins and the map can end up smaller than size.
        HashMap map = new HashMap(size);
        for (int i = 0; i < size; i++) {
            // The filler is reset before every entry so the key decoder writes slot 0 again rather
            // than continuing after the previous entry's value.
            arrayFiller.reset();
            keyDecoder.fillField(bytesReader, arrayFiller);
            valueDecoder.fillField(bytesReader, arrayFiller);
            map.put(arrayFiller.getValue()[0], arrayFiller.getValue()[1]);
        }
        return map;
    }
}
