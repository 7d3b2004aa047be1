/*
 * Encodes a Map by writing, for each entry, the value and then the key with fixed encoders, and
 * finally the entry count as an int. A two-level cache, keyed first by key encoder and then by
 * value encoder, gives one instance per encoder pair.
 */
package com.alibaba.obuf.android.serialization.encoder.objects;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 编码Map
 */
public class MapEncoder extends ObjectEncoder {

    private static HashMap<TypeEncoder, HashMap<TypeEncoder, MapEncoder>> nestedCache = new HashMap<TypeEncoder, HashMap<TypeEncoder, MapEncoder>>();

    private TypeEncoder keyEncoder;

    private TypeEncoder valueEncoder;

    private MapEncoder(TypeEncoder keyEncoder, TypeEncoder valueEncoder) {
        this.keyEncoder = keyEncoder;
        this.valueEncoder = valueEncoder;
    }

    /**
     * Synchronized since both cache levels are plain HashMaps; the inner table for a key encoder
     * is created the first time that key encoder is seen.
     */
    public synchronized static MapEncoder getInstance(TypeEncoder keyEncoder, TypeEncoder valueEncoder) {
        HashMap<TypeEncoder, MapEncoder> table = nestedCache.get(keyEncoder);
        if (table == null) {
            table = new HashMap<TypeEncoder, MapEncoder>();
            nestedCache.put(keyEncoder, table);
        }
        MapEncoder encoder = table.get(valueEncoder);
        if (encoder == null) {
            encoder = new MapEncoder(keyEncoder, valueEncoder);
            table.put(valueEncoder, encoder);
        }
        return encoder;
    }

    @Override
    public void writeObject(Object value, BytesWriter writer) throws IOException {
        Map t = (Map) value;
        // Entries follow the map's own iteration order; for {k=v} the writes are v, k, then the
        // count 1.
        for (Object o : t.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            valueEncoder.write(entry.getValue(), writer);
            keyEncoder.write(entry.getKey(), writer);
        }
        writer.appendInt(t.entrySet().size());
    }

}
