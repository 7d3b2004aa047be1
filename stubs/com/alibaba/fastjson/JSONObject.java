/*
 * Stand-in for com.alibaba.fastjson.JSONObject (fastjson, the maker's JSON library; not fetched).
 * A JSON object: a Map<String, Object> (insertion-ordered by default) with typed getters that convert
 * the stored value (TypeUtils), and JSON text from toString / toJSONString.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    private final Map<String, Object> map;

    public JSONObject() {
        // An empty JSONObject here keeps insertion order in a LinkedHashMap, whereas fastjson's
        // no-argument constructor passes ordered=false and gets a HashMap, so key order is not
        // kept there.
        this(DEFAULT_INITIAL_CAPACITY, true);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    public JSONObject(boolean ordered) {
        this(DEFAULT_INITIAL_CAPACITY, ordered);
    }

    public JSONObject(int initialCapacity) {
        // This is also ordered here, unlike fastjson, whose capacity-only constructor builds an
        // unordered HashMap.
        this(initialCapacity, true);
    }

    public JSONObject(int initialCapacity, boolean ordered) {
        map = ordered ? new LinkedHashMap<String, Object>(initialCapacity) : new HashMap<String, Object>(initialCapacity);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        boolean result = map.containsKey(key);
        if (!result && (key instanceof Number || key instanceof Character || key instanceof Boolean)) {
            result = map.containsKey(key.toString());
        }
        return result;
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        Object val = map.get(key);
        if (val == null && (key instanceof Number || key instanceof Character || key instanceof Boolean)) {
            val = map.get(key.toString());
        }
        return val;
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        Object v = get(key);
        return v != null ? v : defaultValue;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            JSONObject obj = new JSONObject((Map<String, Object>) value);
            return obj;
        }
        if (value instanceof String) {
            String text = (String) value;
            return text.isEmpty() ? null : JSON.parseObject(text);
        }
        return (JSONObject) toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof java.util.List) {
            @SuppressWarnings("unchecked")
            JSONArray array = new JSONArray((java.util.List<Object>) value);
            return array;
        }
        if (value instanceof String) {
            String text = (String) value;
            return text.isEmpty() ? null : JSON.parseArray(text);
        }
        return (JSONArray) toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.cast(map.get(key), clazz, ParserConfig.getGlobalInstance());
    }

    public <T> T getObject(String key, Type type) {
        return TypeUtils.cast(map.get(key), type, ParserConfig.getGlobalInstance());
    }

    public <T> T getObject(String key, TypeReference<?> typeReference) {
        Object obj = map.get(key);
        if (typeReference == null) {
            @SuppressWarnings("unchecked")
            T t = (T) obj;
            return t;
        }
        return TypeUtils.cast(obj, typeReference.getType(), ParserConfig.getGlobalInstance());
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(get(key));
    }

    public byte[] getBytes(String key) {
        Object value = get(key);
        return value == null ? null : TypeUtils.cast(value, byte[].class, ParserConfig.getGlobalInstance());
    }

    public boolean getBooleanValue(String key) {
        Boolean b = TypeUtils.castToBoolean(get(key));
        return b != null && b;
    }

    public Byte getByte(String key) {
        return TypeUtils.castToByte(get(key));
    }

    public byte getByteValue(String key) {
        Byte b = TypeUtils.castToByte(get(key));
        return b == null ? 0 : b;
    }

    public Short getShort(String key) {
        return TypeUtils.castToShort(get(key));
    }

    public short getShortValue(String key) {
        Short s = TypeUtils.castToShort(get(key));
        return s == null ? 0 : s;
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(get(key));
    }

    public int getIntValue(String key) {
        Integer i = TypeUtils.castToInt(get(key));
        return i == null ? 0 : i;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(get(key));
    }

    public long getLongValue(String key) {
        Long l = TypeUtils.castToLong(get(key));
        return l == null ? 0L : l;
    }

    public Float getFloat(String key) {
        return TypeUtils.castToFloat(get(key));
    }

    public float getFloatValue(String key) {
        Float f = TypeUtils.castToFloat(get(key));
        return f == null ? 0F : f;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(get(key));
    }

    public double getDoubleValue(String key) {
        Double d = TypeUtils.castToDouble(get(key));
        return d == null ? 0D : d;
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.castToBigDecimal(get(key));
    }

    public BigInteger getBigInteger(String key) {
        return TypeUtils.castToBigInteger(get(key));
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Date getDate(String key) {
        return TypeUtils.castToDate(get(key));
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
    }

    public JSONObject fluentPutAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
        return this;
    }

    @Override
    public void clear() {
        map.clear();
    }

    public JSONObject fluentClear() {
        map.clear();
        return this;
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JSONObject(map instanceof LinkedHashMap ? new LinkedHashMap<String, Object>(map)
                : new HashMap<String, Object>(map));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof JSONObject) {
            return map.equals(((JSONObject) obj).map);
        }
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public <T> T toJavaObject(Class<T> clazz) {
        if (clazz == Map.class || clazz == JSONObject.class || clazz == JSON.class) {
            @SuppressWarnings("unchecked")
            T t = (T) this;
            return t;
        }
        return TypeUtils.cast(this, clazz, ParserConfig.getGlobalInstance());
    }
}
