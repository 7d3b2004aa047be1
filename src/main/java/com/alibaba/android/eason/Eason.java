/*
 * Static helpers that turn JSON text into objects or lists, and objects back into text, through
 * the parser returned by JsonParser.get(). When parsing throws, the input is logged and the
 * exception is passed to AssertUtil.fail, and then null is returned.
 */
package com.alibaba.android.eason;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.TraceUtil;

import java.util.List;

public class Eason {

    public static <T> List<T> toArray(String text, Class<T> clazz) {
        List<T> array = null;
        try {
            array = JsonParser.get().parseArray(text, clazz);
        } catch (Exception e) {
            TraceUtil.errorAndMonitor("Eason", "parse error:" + text, e);
            AssertUtil.fail(e);
        }
        return array;
    }

    public static <T> T toObject(String text, Class<T> clazz) {
        T result = null;
        try {
            result = JsonParser.get().parseObject(text, clazz);
        } catch (Exception e) {
            TraceUtil.errorAndMonitor("Eason", "parse error:" + text, e);
            AssertUtil.fail(e);
        }
        return result;
    }

    public static Object toObjectOrArray(String json, Class componentClass) {
        if (json != null && componentClass != null) {
            // String targets get the raw input back, untrimmed and unparsed.
            if (componentClass == String.class) {
                return json;
            }
            // Dispatch is on the first non-blank character: "  {...}" goes to toObject, "[...]"
            // goes to toArray, and anything else, such as "42", falls through to null.
            String maybeJson = json.trim();
            if (maybeJson.startsWith("{")) {
                return Eason.toObject(maybeJson, componentClass);
            } else if (maybeJson.startsWith("[")) {
                return Eason.toArray(maybeJson, componentClass);
            }
        }
        return null;
    }

    public static String toString(Object object) {
        return JsonParser.get().toString(object);
    }

}
