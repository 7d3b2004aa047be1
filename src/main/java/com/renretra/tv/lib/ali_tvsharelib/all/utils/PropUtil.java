/*
 * Static helpers for java.util.Properties: a sorted text dump, bulk puts from name/value pairs,
 * merging and conversion to a Map. Puts through get and safePutProp skip any pair whose name or
 * value is not a valid string.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Properties 工具
 */
public class PropUtil {
    /**
     * 描述，按名称排序输出所有属性
     */
    public static String desc(Properties prop) {
        StringBuilder sb = new StringBuilder();
        sb.append(StrUtil.LINE_SEPARATOR)
                .append("-- Properties cnt: ").append(prop.size()).append(StrUtil.LINE_SEPARATOR);

        if (!prop.isEmpty()) {
            // stringPropertyNames also includes names from defaults, while size() counts only the
            // table's own entries, so the listed lines can outnumber the count.
            List<String> names = new LinkedList<>(prop.stringPropertyNames());
            Collections.sort(names);
            for (String name: names)
                sb.append(name).append(":").append(prop.getProperty(name)).append(StrUtil.LINE_SEPARATOR);
        }

        sb.append("-- Properties end");

        return sb.toString();
    }


    /**
     * 一次设置多个属性
     * @param values 长度必须为偶数，依次为 name、value 对。会忽略 name 或 value 为空的情况
     * @return 返回 prop
     */
    public static Properties get(Properties prop, String... values) {
        AssertEx.logic(null != prop);
        AssertEx.logic(null != values);
        AssertEx.logic(values.length > 0);
        // Example: ("a","1","b","") sets a=1 and skips b, whose value is empty.
        AssertEx.logic("length should be even", values.length % 2 == 0);

        // Pair i takes its name from index 2i and its value from index 2i+1.
        for (int i = 0; i < values.length / 2; i++) {
            int ind = i * 2;
            safePutProp(prop, values[ind], values[ind + 1]);
        }

        return prop;
    }

    /**
     * 合并两个 Properties
     * @return 返回 dst
     */
    public static Properties mergeProp(Properties dst, @Nullable Properties src) {
        AssertEx.logic(null != dst);

        if (null != src) {
            // A value from src overwrites any value in dst with the same name, and names that src
            // gets through its defaults are copied as well.
            for (String name: src.stringPropertyNames())
                dst.setProperty(name, src.getProperty(name));
        }
        return dst;
    }

    /**
     * 转换至 Map
     */
    public static Map<String, String> prop2Map(Properties src) {
        AssertEx.logic(null != src);

        Map<String, String> map = new HashMap<>();
        // entrySet covers only the table's own entries, not its defaults; a key or value that is
        // not a String fails the cast.
        for (Map.Entry<Object, Object> entry: src.entrySet())
            map.put((String)entry.getKey(), (String)entry.getValue());
        return map;
    }

    /**
     * 安全地添加字段
     * @param name 名
     * @param value 值
     */
    public static void safePutProp(Properties prop, String name, String value) {
        AssertEx.logic(null != prop);

        // If either string is invalid the pair is skipped silently, and any existing value stays.
        if (StrUtil.isValidStr(name) && StrUtil.isValidStr(value))
            prop.setProperty(name, value);
    }
}
