/*
 * Stand-in for com.alibaba.fastjson.util.TypeUtils (fastjson, the maker's JSON library; not fetched).
 * Converts the fastjson tree (and plain values) to Java types: primitives and wrappers, String,
 * BigDecimal / BigInteger, enums, dates, arrays, collections and maps with generic element types,
 * JSONObject / JSONArray, and JavaBeans (filled through setters, or fields, matched by @JSONField
 * name / alternateNames or by name ignoring case, '_' and '-'). Custom ObjectDeserializers registered
 * with ParserConfig are used for their types. Also lists a bean's readable properties for writing.
 */
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypeUtils {

    private TypeUtils() {
    }

    // ---------------------------------------------------------------- scalar casts

    public static String castToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map || value instanceof Collection) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    public static BigDecimal castToBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return new BigDecimal(s);
    }

    public static BigInteger castToBigInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        if (value instanceof Float || value instanceof Double) {
            return BigInteger.valueOf(((Number) value).longValue());
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toBigInteger();
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return new BigInteger(s);
    }

    private static String numberText(Object value) {
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s) || "NULL".equals(s)) {
            return null;
        }
        if (s.indexOf(',') >= 0) {
            s = s.replace(",", "");
        }
        return s;
    }

    public static Integer castToInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String s = numberText(value);
        if (s == null) {
            return null;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(s).intValue();
            } catch (NumberFormatException e2) {
                throw new JSONException("can not cast to int, value : " + value);
            }
        }
    }

    public static Long castToLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String s = numberText(value);
        if (s == null) {
            return null;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(s).longValue();
            } catch (NumberFormatException e2) {
                throw new JSONException("can not cast to long, value : " + value);
            }
        }
    }

    public static Short castToShort(Object value) {
        Integer i = castToInt(value);
        return i == null ? null : i.shortValue();
    }

    public static Byte castToByte(Object value) {
        Integer i = castToInt(value);
        return i == null ? null : i.byteValue();
    }

    public static Double castToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        String s = numberText(value);
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to double, value : " + value);
        }
    }

    public static Float castToFloat(Object value) {
        Double d = castToDouble(value);
        return d == null ? null : d.floatValue();
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).intValue() == 1;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    public static Character castToChar(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        String s = value.toString();
        if (s.isEmpty()) {
            return null;
        }
        if (s.length() != 1) {
            throw new JSONException("can not cast to char, value : " + value);
        }
        return s.charAt(0);
    }

    public static Date castToDate(Object value) {
        return castToDate(value, null);
    }

    public static Date castToDate(Object value, String format) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        String[] formats = format != null ? new String[] {format}
                : new String[] {JSON.DEFFAULT_DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
                "yyyy/MM/dd"};
        for (String f : formats) {
            SimpleDateFormat df = new SimpleDateFormat(f, JSON.defaultLocale);
            df.setTimeZone(JSON.defaultTimeZone);
            df.setLenient(false);
            try {
                return df.parse(s);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        throw new JSONException("can not cast to Date, value : " + value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castToEnum(Object value, Class<?> clazz) {
        if (value == null) {
            return null;
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            int ordinal = ((Number) value).intValue();
            Object[] constants = clazz.getEnumConstants();
            return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
        }
        String name = value.toString();
        if (name.isEmpty()) {
            return null;
        }
        for (Object constant : clazz.getEnumConstants()) {
            Enum e = (Enum) constant;
            if (e.name().equals(name)) {
                return e;
            }
            try {
                Field f = clazz.getField(e.name());
                JSONField jf = f.getAnnotation(JSONField.class);
                if (jf != null && name.equals(jf.name())) {
                    return e;
                }
            } catch (NoSuchFieldException ignored) {
                // not annotated
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- general casts

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj, Class<T> clazz, ParserConfig config) {
        return (T) castType(obj, clazz, config == null ? ParserConfig.getGlobalInstance() : config);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj, Type type, ParserConfig config) {
        return (T) castType(obj, type, config == null ? ParserConfig.getGlobalInstance() : config);
    }

    @SuppressWarnings("unchecked")
    public static <T> T castToJavaBean(Object obj, Class<T> clazz) {
        return (T) castType(obj, clazz, ParserConfig.getGlobalInstance());
    }

    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length == 0 ? Object.class : getRawClass(upper[0]);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length == 0 ? Object.class : getRawClass(bounds[0]);
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    static Object castType(Object obj, Type type, ParserConfig config) {
        if (type == null || type == Object.class) {
            return obj;
        }
        ObjectDeserializer custom = config.getDeserializer(type);
        if (custom != null) {
            return custom.deserialze(DefaultJSONParser.forValue(obj, config), type, null);
        }
        Class<?> raw = getRawClass(type);
        if (obj == null) {
            if (raw.isPrimitive()) {
                return primitiveDefault(raw);
            }
            return null;
        }
        if (type instanceof Class && raw.isInstance(obj) && !(obj instanceof Map && !Map.class.isAssignableFrom(raw))
                && !(obj instanceof JSONArray && raw.isArray())) {
            return obj;
        }
        if (raw == String.class) {
            return castToString(obj);
        }
        if (raw == int.class || raw == Integer.class) {
            Integer v = castToInt(obj);
            return v == null && raw.isPrimitive() ? 0 : v;
        }
        if (raw == long.class || raw == Long.class) {
            Long v = castToLong(obj);
            return v == null && raw.isPrimitive() ? 0L : v;
        }
        if (raw == boolean.class || raw == Boolean.class) {
            Boolean v = castToBoolean(obj);
            return v == null && raw.isPrimitive() ? false : v;
        }
        if (raw == double.class || raw == Double.class) {
            Double v = castToDouble(obj);
            return v == null && raw.isPrimitive() ? 0D : v;
        }
        if (raw == float.class || raw == Float.class) {
            Float v = castToFloat(obj);
            return v == null && raw.isPrimitive() ? 0F : v;
        }
        if (raw == short.class || raw == Short.class) {
            Short v = castToShort(obj);
            return v == null && raw.isPrimitive() ? (short) 0 : v;
        }
        if (raw == byte.class || raw == Byte.class) {
            Byte v = castToByte(obj);
            return v == null && raw.isPrimitive() ? (byte) 0 : v;
        }
        if (raw == char.class || raw == Character.class) {
            Character v = castToChar(obj);
            return v == null && raw.isPrimitive() ? (char) 0 : v;
        }
        if (raw == BigDecimal.class) {
            return castToBigDecimal(obj);
        }
        if (raw == BigInteger.class) {
            return castToBigInteger(obj);
        }
        if (raw == Number.class) {
            return obj instanceof Number ? obj : castToBigDecimal(obj);
        }
        if (raw.isEnum()) {
            return castToEnum(obj, raw);
        }
        if (Date.class.isAssignableFrom(raw)) {
            Date d = castToDate(obj);
            if (d == null || raw == Date.class) {
                return d;
            }
            if (raw == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(d.getTime());
            }
            if (raw == java.sql.Date.class) {
                return new java.sql.Date(d.getTime());
            }
            return d;
        }
        if (Calendar.class.isAssignableFrom(raw)) {
            Date d = castToDate(obj);
            if (d == null) {
                return null;
            }
            Calendar c = Calendar.getInstance(JSON.defaultTimeZone, JSON.defaultLocale);
            c.setTime(d);
            return c;
        }
        if (raw == byte[].class && obj instanceof String) {
            return android.util.Base64.decode((String) obj, android.util.Base64.DEFAULT);
        }
        if (raw == char[].class && obj instanceof String) {
            return ((String) obj).toCharArray();
        }
        if (raw == Class.class && obj instanceof String) {
            try {
                return Class.forName((String) obj);
            } catch (ClassNotFoundException e) {
                throw new JSONException("can not cast to Class, value : " + obj, e);
            }
        }
        if (raw == java.util.UUID.class) {
            return java.util.UUID.fromString(obj.toString());
        }
        if (raw == java.util.Locale.class) {
            return new java.util.Locale(obj.toString());
        }
        if (raw == java.util.TimeZone.class) {
            return java.util.TimeZone.getTimeZone(obj.toString());
        }
        if (raw == java.io.File.class) {
            return new java.io.File(obj.toString());
        }
        if (raw == android.net.Uri.class) {
            return android.net.Uri.parse(obj.toString());
        }
        if (raw == java.util.concurrent.atomic.AtomicInteger.class) {
            return new java.util.concurrent.atomic.AtomicInteger(castToInt(obj));
        }
        if (raw == java.util.concurrent.atomic.AtomicLong.class) {
            return new java.util.concurrent.atomic.AtomicLong(castToLong(obj));
        }
        if (raw == java.util.concurrent.atomic.AtomicBoolean.class) {
            return new java.util.concurrent.atomic.AtomicBoolean(castToBoolean(obj));
        }
        if (raw == JSONObject.class) {
            if (obj instanceof JSONObject) {
                return obj;
            }
            if (obj instanceof Map) {
                return new JSONObject(asStringMap((Map<?, ?>) obj));
            }
            if (obj instanceof String) {
                return JSON.parseObject((String) obj);
            }
            return JSON.toJSON(obj);
        }
        if (raw == JSONArray.class) {
            if (obj instanceof JSONArray) {
                return obj;
            }
            if (obj instanceof Collection) {
                return new JSONArray(new ArrayList<Object>((Collection<?>) obj));
            }
            if (obj instanceof String) {
                return JSON.parseArray((String) obj);
            }
            return JSON.toJSON(obj);
        }
        if (obj instanceof String && !CharSequence.class.isAssignableFrom(raw)) {
            String s = ((String) obj).trim();
            if (s.isEmpty() || "null".equals(s)) {
                return null;
            }
            if (s.startsWith("{") || s.startsWith("[")) {
                return castType(JSON.parse(s), type, config);
            }
        }
        if (raw.isArray()) {
            Type componentType = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType()
                    : raw.getComponentType();
            Collection<?> items = obj instanceof Collection ? (Collection<?>) obj : Collections.singletonList(obj);
            Object array = Array.newInstance(getRawClass(componentType), items.size());
            int i = 0;
            for (Object item : items) {
                Array.set(array, i++, castType(item, componentType, config));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type itemType = typeArgument(type, 0);
            Collection<Object> collection = newCollection(raw, itemType);
            if (obj instanceof Collection) {
                for (Object item : (Collection<?>) obj) {
                    collection.add(castType(item, itemType, config));
                }
            } else if (obj.getClass().isArray()) {
                int n = Array.getLength(obj);
                for (int i = 0; i < n; i++) {
                    collection.add(castType(Array.get(obj, i), itemType, config));
                }
            } else {
                collection.add(castType(obj, itemType, config));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(obj instanceof Map)) {
                obj = JSON.toJSON(obj);
                if (!(obj instanceof Map)) {
                    throw new JSONException("can not cast to " + type + ", value : " + obj);
                }
            }
            Type keyType = typeArgument(type, 0);
            Type valueType = typeArgument(type, 1);
            Map<Object, Object> map = newMap(raw);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                map.put(castType(e.getKey(), keyType, config), castType(e.getValue(), valueType, config));
            }
            return map;
        }
        if (obj instanceof Map) {
            return toBean(asStringMap((Map<?, ?>) obj), raw, type, config);
        }
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            throw new JSONException("can not cast to " + type + ", value : " + obj);
        }
        Object tree = JSON.toJSON(obj);
        if (tree instanceof Map) {
            return toBean(asStringMap((Map<?, ?>) tree), raw, type, config);
        }
        throw new JSONException("can not cast to : " + type.getTypeName() + ", value : " + obj);
    }

    private static Object primitiveDefault(Class<?> raw) {
        if (raw == boolean.class) {
            return false;
        }
        if (raw == char.class) {
            return (char) 0;
        }
        if (raw == long.class) {
            return 0L;
        }
        if (raw == double.class) {
            return 0D;
        }
        if (raw == float.class) {
            return 0F;
        }
        if (raw == short.class) {
            return (short) 0;
        }
        if (raw == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asStringMap(Map<?, ?> map) {
        for (Object key : map.keySet()) {
            if (key != null && !(key instanceof String)) {
                LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    copy.put(e.getKey() == null ? null : e.getKey().toString(), e.getValue());
                }
                return copy;
            }
        }
        return (Map<String, Object>) map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Collection<Object> newCollection(Class<?> raw, Type itemType) {
        if (raw == ArrayList.class || raw == List.class || raw == Collection.class || raw == Iterable.class) {
            return new ArrayList<>();
        }
        if (raw == JSONArray.class) {
            return new JSONArray();
        }
        if (raw == LinkedList.class) {
            return new LinkedList<>();
        }
        if (raw == Set.class || raw == HashSet.class) {
            return new HashSet<>();
        }
        if (raw == LinkedHashSet.class) {
            return new LinkedHashSet<>();
        }
        if (raw == SortedSet.class || raw == TreeSet.class || raw == java.util.NavigableSet.class) {
            return new TreeSet<>();
        }
        if (raw == EnumSet.class) {
            return (Collection) EnumSet.noneOf((Class) getRawClass(itemType));
        }
        if (raw == java.util.concurrent.CopyOnWriteArrayList.class) {
            return new java.util.concurrent.CopyOnWriteArrayList<>();
        }
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            try {
                return (Collection<Object>) raw.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JSONException("create instance error, class " + raw.getName(), e);
            }
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> raw) {
        if (raw == Map.class || raw == HashMap.class) {
            return new HashMap<>();
        }
        if (raw == LinkedHashMap.class) {
            return new LinkedHashMap<>();
        }
        if (raw == SortedMap.class || raw == TreeMap.class || raw == java.util.NavigableMap.class) {
            return new TreeMap<>();
        }
        if (raw == ConcurrentMap.class || raw == ConcurrentHashMap.class) {
            return new ConcurrentHashMap<>();
        }
        if (raw == JSONObject.class) {
            return (Map<Object, Object>) (Map<?, ?>) new JSONObject();
        }
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            try {
                return (Map<Object, Object>) raw.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JSONException("create instance error, class " + raw.getName(), e);
            }
        }
        return new HashMap<>();
    }

    // ---------------------------------------------------------------- beans: reading

    /** A way to set one property: a setter or a field, with the generic type it takes. */
    static final class Setter {
        final Method method;
        final Field field;
        final Type type;
        final String format;

        Setter(Method method, Field field, Type type, String format) {
            this.method = method;
            this.field = field;
            this.type = type;
            this.format = format;
        }

        void set(Object target, Object value) {
            try {
                if (method != null) {
                    method.invoke(target, value);
                } else {
                    field.set(target, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new JSONException("set property error, " + (method != null ? method.getName() : field.getName()), e);
            }
        }
    }

    private static final Map<Class<?>, Map<String, Setter>> SETTERS = new ConcurrentHashMap<>();

    private static String smart(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c != '_' && c != '-') {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    private static Map<String, Setter> settersOf(Class<?> clazz) {
        Map<String, Setter> cached = SETTERS.get(clazz);
        if (cached != null) {
            return cached;
        }
        Map<String, Setter> exact = new LinkedHashMap<>();
        Map<String, Setter> loose = new LinkedHashMap<>();
        // fields first (any visibility), then setters override
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                if (f.getName().startsWith("$") || f.getName().equals("serialVersionUID")) {
                    continue;
                }
                JSONField jf = f.getAnnotation(JSONField.class);
                if (jf != null && !jf.deserialize()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                } catch (RuntimeException e) {
                    continue;
                }
                Setter s = new Setter(null, f, f.getGenericType(), jf == null ? null : jf.format());
                String name = jf != null && !jf.name().isEmpty() ? jf.name() : f.getName();
                if (!exact.containsKey(name)) {
                    exact.put(name, s);
                }
                if (jf != null) {
                    for (String alt : jf.alternateNames()) {
                        exact.putIfAbsent(alt, s);
                    }
                    if (!jf.name().isEmpty()) {
                        continue;
                    }
                }
                loose.putIfAbsent(smart(f.getName()), s);
            }
        }
        for (Method m : clazz.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) {
                continue;
            }
            String mn = m.getName();
            if (!mn.startsWith("set") || mn.length() < 4) {
                continue;
            }
            Class<?> rt = m.getReturnType();
            if (rt != void.class && !rt.isAssignableFrom(clazz)) {
                continue;
            }
            JSONField jf = m.getAnnotation(JSONField.class);
            String prop = Character.toLowerCase(mn.charAt(3)) + mn.substring(4);
            Field field = findField(clazz, prop);
            if (jf == null && field != null) {
                jf = field.getAnnotation(JSONField.class);
            }
            if (jf != null && !jf.deserialize()) {
                exact.remove(prop);
                continue;
            }
            String name = jf != null && !jf.name().isEmpty() ? jf.name() : prop;
            Setter s = new Setter(m, null, m.getGenericParameterTypes()[0], jf == null ? null : jf.format());
            exact.put(name, s);
            if (jf != null) {
                for (String alt : jf.alternateNames()) {
                    exact.put(alt, s);
                }
            }
            if (jf == null || jf.name().isEmpty()) {
                loose.put(smart(prop), s);
            }
        }
        Map<String, Setter> all = new LinkedHashMap<>(exact);
        for (Map.Entry<String, Setter> e : loose.entrySet()) {
            all.putIfAbsent("\u0000" + e.getKey(), e.getValue());
        }
        all.values().removeIf(s -> s == null);
        SETTERS.put(clazz, all);
        return all;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        if (name.length() > 0) {
            String is = "is" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(is);
                    if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                        return f;
                    }
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                throw new JSONException("can not create instance of non-static inner class " + clazz.getName());
            }
            return allocate(clazz);
        } catch (ReflectiveOperationException e) {
            throw new JSONException("create instance error, class " + clazz.getName(), e);
        }
    }

    private static Object allocate(Class<?> clazz) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocate.invoke(unsafe, clazz);
        } catch (Exception e) {
            throw new JSONException("default constructor not found. " + clazz.getName(), e);
        }
    }

    private static Object toBean(Map<String, Object> map, Class<?> clazz, Type type, ParserConfig config) {
        Object typeName = map.get(JSON.DEFAULT_TYPE_KEY);
        if (typeName instanceof String) {
            Class<?> named = config.checkAutoType((String) typeName, clazz, JSON.DEFAULT_PARSER_FEATURE);
            if (named != null) {
                clazz = named;
            }
        }
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new JSONException("can not create instance of " + clazz.getName());
        }
        Object bean = newInstance(clazz);
        Map<String, Setter> setters = settersOf(clazz);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = e.getKey();
            if (key == null || JSON.DEFAULT_TYPE_KEY.equals(key)) {
                continue;
            }
            Setter s = setters.get(key);
            if (s == null) {
                s = setters.get("\u0000" + smart(key));
            }
            if (s == null && key.startsWith("is") && key.length() > 2) {
                s = setters.get("\u0000" + smart(key.substring(2)));
            }
            if (s == null) {
                continue;
            }
            Type propertyType = resolve(s.type, type, clazz);
            Object value = e.getValue();
            Object converted;
            if (s.format != null && !s.format.isEmpty() && Date.class.isAssignableFrom(getRawClass(propertyType))) {
                converted = castToDate(value, s.format);
            } else {
                converted = castType(value, propertyType, config);
            }
            if (converted == null && getRawClass(propertyType).isPrimitive()) {
                continue;
            }
            s.set(bean, converted);
        }
        return bean;
    }

    /** Resolves a type variable of the bean class against the actual type arguments given. */
    private static Type resolve(Type propertyType, Type beanType, Class<?> beanClass) {
        if (propertyType instanceof TypeVariable && beanType instanceof ParameterizedType) {
            TypeVariable<?>[] vars = beanClass.getTypeParameters();
            Type[] actual = ((ParameterizedType) beanType).getActualTypeArguments();
            for (int i = 0; i < vars.length && i < actual.length; i++) {
                if (vars[i].getName().equals(((TypeVariable<?>) propertyType).getName())) {
                    return actual[i];
                }
            }
        }
        if (propertyType instanceof ParameterizedType && beanType instanceof ParameterizedType) {
            final ParameterizedType p = (ParameterizedType) propertyType;
            final Type[] args = p.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type r = resolve(args[i], beanType, beanClass);
                if (r != args[i]) {
                    args[i] = r;
                    changed = true;
                }
            }
            if (changed) {
                return new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return args.clone();
                    }

                    @Override
                    public Type getRawType() {
                        return p.getRawType();
                    }

                    @Override
                    public Type getOwnerType() {
                        return p.getOwnerType();
                    }
                };
            }
        }
        return propertyType;
    }

    // ---------------------------------------------------------------- beans: writing

    /** One readable property of a bean: a getter or a public field. */
    public static final class Getter {
        public final String name;
        public final Class<?> type;
        public final String format;
        final int ordinal;
        final Method method;
        final Field field;

        Getter(String name, Class<?> type, String format, int ordinal, Method method, Field field) {
            this.name = name;
            this.type = type;
            this.format = format;
            this.ordinal = ordinal;
            this.method = method;
            this.field = field;
        }

        public Object get(Object bean) {
            try {
                return method != null ? method.invoke(bean) : field.get(bean);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new JSONException("get property error, " + name, cause);
            } catch (IllegalAccessException e) {
                throw new JSONException("get property error, " + name, e);
            }
        }
    }

    private static final Map<String, List<Getter>> GETTERS = new ConcurrentHashMap<>();

    public static List<Getter> gettersOf(Class<?> clazz, boolean skipTransient, boolean ignoreNonFieldGetter) {
        String key = clazz.getName() + '#' + clazz.hashCode() + skipTransient + ignoreNonFieldGetter;
        List<Getter> cached = GETTERS.get(key);
        if (cached != null) {
            return cached;
        }
        Map<String, Getter> byName = new LinkedHashMap<>();
        Set<String> ignored = new HashSet<>();
        JSONType jsonType = clazz.getAnnotation(JSONType.class);
        if (jsonType != null) {
            Collections.addAll(ignored, jsonType.ignores());
        }
        for (Method m : clazz.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0) {
                continue;
            }
            Class<?> rt = m.getReturnType();
            if (rt == void.class || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String mn = m.getName();
            String prop;
            if (mn.startsWith("get") && mn.length() > 3 && !mn.equals("getClass")) {
                prop = Character.toLowerCase(mn.charAt(3)) + mn.substring(4);
            } else if (mn.startsWith("is") && mn.length() > 2 && (rt == boolean.class || rt == Boolean.class)) {
                prop = Character.toLowerCase(mn.charAt(2)) + mn.substring(3);
            } else {
                continue;
            }
            if (m.getDeclaringClass().getName().startsWith("android.") || mn.equals("getMetaClass")) {
                continue;
            }
            JSONField jf = m.getAnnotation(JSONField.class);
            Field field = findField(clazz, prop);
            if (jf == null && field != null) {
                jf = field.getAnnotation(JSONField.class);
            }
            if (jf != null && !jf.serialize()) {
                byName.put(prop, null);
                continue;
            }
            if (field != null && skipTransient && Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            if (field == null && ignoreNonFieldGetter) {
                continue;
            }
            String name = jf != null && !jf.name().isEmpty() ? jf.name() : prop;
            if (ignored.contains(name)) {
                continue;
            }
            byName.put(name, new Getter(name, rt, jf == null ? null : jf.format(), jf == null ? 0 : jf.ordinal(), m, null));
        }
        for (Field f : clazz.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || (skipTransient && Modifier.isTransient(mod))) {
                continue;
            }
            JSONField jf = f.getAnnotation(JSONField.class);
            if (jf != null && !jf.serialize()) {
                continue;
            }
            String name = jf != null && !jf.name().isEmpty() ? jf.name() : f.getName();
            if (byName.containsKey(name) || byName.containsKey(f.getName()) || ignored.contains(name)) {
                continue;
            }
            byName.put(name, new Getter(name, f.getType(), jf == null ? null : jf.format(), jf == null ? 0 : jf.ordinal(),
                    null, f));
        }
        List<Getter> list = new ArrayList<>();
        for (Getter g : byName.values()) {
            if (g != null) {
                list.add(g);
            }
        }
        final List<String> orders = jsonType == null ? Collections.<String>emptyList()
                : java.util.Arrays.asList(jsonType.orders());
        Collections.sort(list, new Comparator<Getter>() {
            @Override
            public int compare(Getter a, Getter b) {
                int ia = orders.indexOf(a.name);
                int ib = orders.indexOf(b.name);
                if (ia >= 0 || ib >= 0) {
                    if (ia < 0) {
                        return 1;
                    }
                    if (ib < 0) {
                        return -1;
                    }
                    return ia - ib;
                }
                if (a.ordinal != b.ordinal) {
                    return a.ordinal < b.ordinal ? -1 : 1;
                }
                return a.name.compareTo(b.name);
            }
        });
        GETTERS.put(key, list);
        return list;
    }
}
