/*
 * Converts between UTF-8 JSON bytes and Java objects with fastjson. It parses one value against a
 * single Type, parses a JSON array element by element into an Object[] against an array of Types,
 * and serializes any object through a writer whose features are fixed in createWriter. A system
 * property read once at class load decides whether that writer also produces browser-compatible
 * output.
 */
package com.selrovel.pack.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public class JsonCast implements Cast {

    /**
     * Only the exact, case-sensitive value false for lwp.json.browser.compatible turns this off;
     * an absent property or FALSE leaves it true.
     */
    private static volatile boolean browserCompatible = true;

    static {
        String browserCompatibleValue = System
            .getProperty("lwp.json.browser.compatible");
        if (Boolean.FALSE.toString().equals(browserCompatibleValue)) {
            browserCompatible = false;
        }
    }

    protected JsonCast() {
    }

    @Override
    public Object cast(byte[] bytes, Type type) throws Exception {
        // Null or empty input yields null instead of a parse error, which also reverses the empty
        // array written for a null object.
        if (bytes != null && bytes.length > 0) {
            return JSON.parseObject(bytes, type);
        } else {
            return null;
        }
    }

    @Override
    public Object[] cast(byte[] json, Type[] type) throws Exception {
        if (json != null && json.length > 0) {
            // Element i of the JSON array is parsed as type i.
            List<Object> result = JSON.parseArray(new String(json, "UTF8"),
                type);
            return result.toArray(new Object[result.size()]);
        } else {
            return null;
        }
    }

    static SerializeWriter createWriter() {
        SerializeWriter writer = new SerializeWriter();
        writer.config(SerializerFeature.WriteSlashAsSpecial, true);
        writer.config(SerializerFeature.WriteTabAsSpecial, true);
        writer.config(SerializerFeature.DisableCircularReferenceDetect, true);
        writer.config(SerializerFeature.SortField, false);
        writer.config(SerializerFeature.WriteNonStringKeyAsString, true);
        if (browserCompatible) {
            writer.config(SerializerFeature.BrowserCompatible, true);
        }

        return writer;
    }

    @Override
    public byte[] cast(Object obj, boolean arg) throws Exception {
        // A null object becomes zero bytes, not the text null.
        if (obj == null) {
            return new byte[0];
        } else {
            SerializeWriter writer = null;
            try {
                writer = createWriter();
                JSONSerializer serializer = new JSONSerializer(writer);
                serializer.write(obj);
                return writer.toBytes("UTF-8");
            } finally {
                // Close failures are swallowed so they cannot replace the returned bytes or an
                // exception thrown during serialization.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

}
