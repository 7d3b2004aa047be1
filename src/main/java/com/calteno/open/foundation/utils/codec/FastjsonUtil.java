/*
 * Wraps fastjson parsing so that empty input returns null and a parse exception is passed,
 * together with the input text, to AssertUtil.fail, after which null is returned. init() registers
 * a custom deserializer for primitive int on fastjson's global ParserConfig, so it must run before
 * parses that should use it.
 */
package com.calteno.open.foundation.utils.codec;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.ParserConfig;
import com.calteno.open.foundation.utils.fastjson.IntegerDeserializer;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class FastjsonUtil {

    public static void init() {
        // The global config is shared by every JSON.parseObject call in the process.
        ParserConfig.getGlobalInstance().putDeserializer(int.class, new IntegerDeserializer());
    }

    @Nullable
    public static <T> T parseObject(@Nullable String jsonStr, Class<T> clazz) {
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        T object = null;
        try {
            object = JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            AssertUtil.fail(jsonStr + "|" + e);
        }
        return object;
    }

    @Nullable
    public static <T> T parseObject(String jsonStr, TypeReference<T> clazz) {
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        T object = null;
        try {
            object = JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            AssertUtil.fail(jsonStr + "|" + e);
        }
        return object;
    }
}
