/*
 * Stand-in for com.alibaba.fastjson.serializer.SerializeConfig (fastjson, the maker's JSON library; not fetched).
 * Writing settings: custom ObjectSerializers per type.
 */
package com.alibaba.fastjson.serializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerializeConfig {

    public static final SerializeConfig globalInstance = new SerializeConfig();

    private final Map<Type, ObjectSerializer> mSerializers = new ConcurrentHashMap<>();

    public static SerializeConfig getGlobalInstance() {
        return globalInstance;
    }

    public SerializeConfig() {
    }

    public boolean put(Type type, ObjectSerializer value) {
        mSerializers.put(type, value);
        return true;
    }

    public ObjectSerializer get(Type type) {
        return mSerializers.get(type);
    }
}
