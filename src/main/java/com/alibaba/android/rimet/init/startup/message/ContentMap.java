package com.alibaba.android.rimet.init.startup.message;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.rimet.init.startup.helper.LaunchService;

import java.util.HashMap;

/**
 * 描 述：通过append可进行链式调用
 */
@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked", "BooleanMethodIsAlwaysInverted"})
public class ContentMap extends HashMap<String, Object> {
    /**
     * 初始化ContentMap
     * @return ContentMap
     */
    public static ContentMap init() {
        return new ContentMap();
    }

    /**
     * 追加元素，通过键值对得形式，对应put方法
     * @param key 键
     * @param content 值
     * @return ContentMap
     */
    public ContentMap append(String key, Object content) {
        // Replaces any earlier value under the same key, as HashMap.put does.
        put(key, content);
        return this;
    }

    /**
     * 获取内部元素，注意，此处会对取到的值和defaultValue做类型一致性校验，如果不一致直接返回defaultValue
     * @param key 要获取的key
     * @param defaultValue 默认值(如果获取为空或者类型不一致，返回默认值)，默认值为必传参数！一定不能为空！
     * @param <T> 泛型
     * @return T
     */
    public <T> T get(@Nullable String key, @Nullable T defaultValue) {
        // The default must be non-null because its class drives the type check below. A null or
        // empty key is also rejected. Both cases report an error and return the default.
        if ((null == defaultValue) || TextUtils.isEmpty(key)) {
            LaunchService.error("the default value or key is null!!!");
            return defaultValue;
        }
        // This unchecked cast cannot fail. The real check is the exact class comparison below, so
        // an Integer stored under a key read with a Long default returns the default.
        T t = (T) get(key);
        /*
         * 值存在且类型与默认值一致时返回该值，否则返回默认值
         */
        if ((null != t) && (t.getClass() == defaultValue.getClass())) {
            //true 如果存在，返回存在的值
            return (T) get(key);
        }
        return defaultValue;
    }

    /**
     * 创建ContentMap实例
     * @param key 键值形式
     * @param content 值
     * @return ContentMap实例
     */
    public static ContentMap init(String key, Object content) {
        return new ContentMap().append(key, content);
    }
}
