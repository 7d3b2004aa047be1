/*
 * Thin wrappers over fastjson that swallow parse errors instead of throwing them.
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * json工具类
 */

public class FastJsonUtils {

    /**
     * 解析Json数组为对象list
     */
    public static <T> List<T> parseJsonArray(String jsonString, Class<T> cls) {
        // On a parse exception the empty list created here is returned.
        List<T> jsonObjects = new ArrayList<T>();
        try {
            jsonObjects = JSON.parseArray(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjects;
    }

    /**
     * 解析Json为对象
     */
    public static <T> T parseJsonObj(String jsonString, Class<T> cls) {
        // Stays null when parsing fails.
        T obj = null;
        try {
            obj = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 将对象转化为json字符串
     */
    public static String parseToJson(Object object) {
        // A null object yields an empty string rather than the JSON literal null.
        if (object == null){
            return "";
        }
        return JSON.toJSONString(object);
    }
}
