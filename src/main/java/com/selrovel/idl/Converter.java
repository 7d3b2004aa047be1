/*
 * Converts the untyped values that MessageReader produces into declared Java types. castByType
 * dispatches on the kind of reflection Type, and castToClass then picks a conversion by target
 * class. Arrays, collections and maps are rebuilt element by element, and each element goes back
 * through castByType with its own generic type. A map sent to a class that is not a map becomes an
 * object in toModel. There, keys are matched against MarshalMeta field ids, or against public
 * field names when the class has no listed fields and is not a Marshal. The class is static-only
 * and keeps no mutable state.
 */
package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.FieldInfo;
import com.selrovel.idl.msgpacklite.MarshalMeta;
import com.selrovel.idl.msgpacklite.PackEnum;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Gives the untyped values of {@link MessageReader} their declared types: models are built from
 * their id-keyed maps (each value converted to its field's generic type, then handed to
 * {@link Marshal#decode(int, Object)}), collections and maps element by element, numbers widened
 * or narrowed, strings from UTF-8 bytes, enums from their wire numbers.
 */
public final class Converter {

    /**
     * Every byte-to-text and text-to-byte conversion in this class uses this charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Never instantiated; every member is static.
     */
    private Converter() {
    }

    /**
     * Reads the first value of a MessagePack payload as the given class; null when the bytes are
     * empty or do not decode.
     */
    public static Object convertBytes2Object(Class<?> clazz, byte[] bytes) {
        // Null and empty input return null before any reader is built.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            // Only the first value is read, so any bytes after it are ignored.
            MessageReader reader = new MessageReader(
                    new StreamInput(new ByteArrayInputStream(bytes), bytes.length));
            return castByType(clazz, reader.getNextValue());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one result per type. Missing values count as null, and extra values are ignored. For
     * example, types {String, int} with values {"a"} give {"a", 0}, because a null for a primitive
     * becomes its zero default.
     */
    public static Object[] batchCast(Type[] types, Object[] values) throws Exception {
        Object[] result = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            result[i] = castByType(types[i], values != null && i < values.length ? values[i] : null);
        }
        return result;
    }

    public static Object castByType(Type type, Object value) throws Exception {
        // An Object target, or no target type at all, returns the value unchanged.
        if (type == null || type == Object.class) {
            return value;
        }
        if (type instanceof Class) {
            return castToClass((Class<?>) type, value);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            // Parameterized types return null for null before any container logic runs.
            if (value == null) {
                return null;
            }
            // With no type arguments, elements are converted as Object and pass through unchanged.
            if (Collection.class.isAssignableFrom(raw)) {
                return castToCollection(raw, args.length > 0 ? args[0] : Object.class, value);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return castToMap(raw, args.length > 0 ? args[0] : Object.class,
                        args.length > 1 ? args[1] : Object.class, value);
            }
            // Parameterized types that are neither collections nor maps are converted by their raw
            // class, and their arguments are dropped.
            return castToClass(raw, value);
        }
        // For List<String>[], the array is created as List[], and each element is converted as
        // List<String>.
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return castToArray(rawClass(component), component, value);
        }
        // Wildcards and type variables use their first upper bound. For "? super X" that bound is
        // Object, so the value passes through.
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return castByType(upper.length > 0 ? upper[0] : Object.class, value);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return castByType(bounds.length > 0 ? bounds[0] : Object.class, value);
        }
        // Any other Type implementation leaves the value untouched.
        return value;
    }

    /**
     * Erases a Type to a class. A generic array becomes the class of a zero-length array of its
     * erased component, so List<String>[] becomes List[].class. Anything else becomes Object.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0)
                    .getClass();
        }
        return Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castToClass(Class<?> clazz, Object value) throws Exception {
        if (value == null) {
            // A null for a primitive target becomes that primitive's zero, so Array.set into
            // primitive arrays does not fail.
            return clazz.isPrimitive() ? primitiveDefault(clazz) : null;
        }
        // Bytes are decoded as UTF-8, since the reader returns bin bodies as byte[]. Anything else
        // goes through String.valueOf, so the number 5 becomes "5".
        if (clazz == String.class || clazz == CharSequence.class) {
            if (value instanceof byte[]) {
                return new String((byte[]) value, UTF8);
            }
            return String.valueOf(value);
        }
        if (clazz == byte[].class) {
            if (value instanceof byte[]) {
                return value;
            }
            // Text is encoded as UTF-8 bytes, and a list of numbers is converted element by
            // element into a byte array.
            if (value instanceof String) {
                return ((String) value).getBytes(UTF8);
            }
            return castToArray(byte.class, byte.class, value);
        }
        // Numeric targets narrow through Number's value methods, so out-of-range values wrap or
        // truncate. For example, Long 300 to byte gives 44, and Double 2.9 to int gives 2.
        if (clazz == Integer.class || clazz == int.class) {
            return toNumber(value).intValue();
        }
        if (clazz == Long.class || clazz == long.class) {
            return toNumber(value).longValue();
        }
        if (clazz == Short.class || clazz == short.class) {
            return toNumber(value).shortValue();
        }
        if (clazz == Byte.class || clazz == byte.class) {
            return toNumber(value).byteValue();
        }
        if (clazz == Double.class || clazz == double.class) {
            return toNumber(value).doubleValue();
        }
        if (clazz == Float.class || clazz == float.class) {
            return toNumber(value).floatValue();
        }
        if (clazz == BigInteger.class) {
            // Values that are not already BigInteger go through a long, so a Double 2.5 becomes 2.
            return value instanceof BigInteger ? value : BigInteger.valueOf(toNumber(value).longValue());
        }
        if (clazz == BigDecimal.class) {
            // Parsed from text, so a Double 0.1 becomes "0.1" before parsing. Text that is not
            // numeric throws NumberFormatException.
            return new BigDecimal(String.valueOf(value instanceof byte[] ? new String((byte[]) value, UTF8) : value));
        }
        if (clazz == Number.class) {
            return toNumber(value);
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            // Any nonzero number is true. Text is true only for "true", ignoring case.
            if (value instanceof Number) {
                return ((Number) value).longValue() != 0;
            }
            return Boolean.parseBoolean(textOf(value));
        }
        if (clazz == Character.class || clazz == char.class) {
            // A number is taken as a UTF-16 code unit. For text, the first character is taken, and
            // empty text gives char 0.
            if (value instanceof Number) {
                return (char) ((Number) value).intValue();
            }
            String s = textOf(value);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (clazz == Date.class) {
            // Numbers are read as epoch milliseconds, which is how MessagePackPacker writes dates.
            return new Date(toNumber(value).longValue());
        }
        if (clazz.isEnum()) {
            return toEnum((Class<? extends Enum>) clazz, value);
        }
        if (clazz.isArray()) {
            return castToArray(clazz.getComponentType(), clazz.getComponentType(), value);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return castToCollection(clazz, Object.class, value);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return castToMap(clazz, Object.class, Object.class, value);
        }
        // A map going to a non-map class is built into an object. A map that already fits the
        // target, such as a Serializable target, falls through to the next check and is returned
        // as it is.
        if (value instanceof Map && !clazz.isInstance(value)) {
            return toModel(clazz, (Map<Object, Object>) value);
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        // Anything still unmatched cannot be converted and is rejected.
        throw new ClassCastException("Cannot convert " + value.getClass().getName() + " to " + clazz.getName());
    }

    private static Object primitiveDefault(Class<?> clazz) {
        if (clazz == boolean.class) {
            return Boolean.FALSE;
        }
        if (clazz == char.class) {
            return (char) 0;
        }
        if (clazz == long.class) {
            return 0L;
        }
        if (clazz == double.class) {
            return 0d;
        }
        if (clazz == float.class) {
            return 0f;
        }
        if (clazz == short.class) {
            return (short) 0;
        }
        if (clazz == byte.class) {
            return (byte) 0;
        }
        // Only int is left to reach this point, so its default is Integer 0.
        return 0;
    }

    private static String textOf(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, UTF8) : String.valueOf(value);
    }

    /**
     * Booleans become 1 or 0, and dates become their milliseconds. Text containing '.', 'e' or 'E'
     * is parsed as a double, other text as a long. So "1.5" gives 1.5, "42" gives 42L, and "abc"
     * throws NumberFormatException.
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String s = textOf(value).trim();
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return Double.parseDouble(s);
        }
        return Long.parseLong(s);
    }

    /**
     * Mirrors the packer. A number is matched against PackEnum.valueOf() when the enum implements
     * PackEnum, and is taken as an ordinal otherwise. With three constants, the number 2 picks the
     * third constant and 3 picks null. Text must equal a constant's name exactly, or the result is
     * null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Class<? extends Enum> clazz, Object value) {
        Object[] constants = clazz.getEnumConstants();
        if (value instanceof Number) {
            int n = ((Number) value).intValue();
            if (PackEnum.class.isAssignableFrom(clazz)) {
                for (Object c : constants) {
                    if (((PackEnum) c).valueOf() == n) {
                        return c;
                    }
                }
                return null;
            }
            return n >= 0 && n < constants.length ? constants[n] : null;
        }
        String name = textOf(value);
        for (Object c : constants) {
            if (((Enum) c).name().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static Object castToArray(Class<?> componentClass, Type componentType, Object value) throws Exception {
        if (value == null) {
            return null;
        }
        List<?> items = asList(value);
        // Array.set unboxes each converted element into a primitive component, and null elements
        // have already become zeros in castToClass.
        Object array = Array.newInstance(componentClass, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, castByType(componentType, items.get(i)));
        }
        return array;
    }

    /**
     * Normalizes the input to a list. A List is returned as it is, other collections are copied,
     * arrays are boxed element by element, and a single scalar is wrapped, so 7 converted to int[]
     * gives {7}.
     */
    private static List<?> asList(Object value) {
        if (value instanceof List) {
            return (List<?>) value;
        }
        if (value instanceof Collection) {
            return new ArrayList<Object>((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            List<Object> list = new ArrayList<Object>(len);
            for (int i = 0; i < len; i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        List<Object> single = new ArrayList<Object>(1);
        single.add(value);
        return single;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castToCollection(Class<?> raw, Type elementType, Object value) throws Exception {
        if (value == null) {
            return null;
        }
        Collection result;
        // A concrete collection class is created through its public no-arg constructor. Interfaces
        // and abstract classes get a default instead: a TreeSet for a SortedSet, a LinkedHashSet
        // for a Set, and an ArrayList otherwise.
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            result = (Collection) raw.newInstance();
        } else if (SortedSet.class.isAssignableFrom(raw)) {
            result = new TreeSet();
        } else if (Set.class.isAssignableFrom(raw)) {
            result = new LinkedHashSet();
        } else {
            result = new ArrayList();
        }
        for (Object item : asList(value)) {
            result.add(castByType(elementType, item));
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castToMap(Class<?> raw, Type keyType, Type valueType, Object value) throws Exception {
        if (value == null) {
            return null;
        }
        // Only a decoded map can become a map.
        if (!(value instanceof Map)) {
            throw new ClassCastException("Cannot convert " + value.getClass().getName() + " to a map");
        }
        Map result;
        // For a Map interface, a HashMap is used, so the wire order kept by the reader's
        // LinkedHashMap is lost there. A SortedMap gets a TreeMap.
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            result = (Map) raw.newInstance();
        } else if (SortedMap.class.isAssignableFrom(raw)) {
            result = new TreeMap();
        } else {
            result = new HashMap();
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            // Keys are converted too, so an Integer key 1 going into a Map<String, ?> becomes "1".
            result.put(castByType(keyType, e.getKey()), castByType(valueType, e.getValue()));
        }
        return result;
    }

    /**
     * Uses the declared no-arg constructor and opens it if needed, so private constructors work. A
     * class without one throws NoSuchMethodException.
     */
    private static Object newInstance(Class<?> clazz) throws Exception {
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
        }
        return constructor.newInstance();
    }

    /**
     * Builds a model from its map. Keys are field ids for models; for other classes keys are
     * public field names.
     */
    private static Object toModel(Class<?> clazz, Map<Object, Object> map) throws Exception {
        // Rejected before instantiation, because they have no constructor to call.
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new ClassCastException("Cannot build abstract type " + clazz.getName());
        }
        Object obj = newInstance(clazz);
        MarshalMeta.MarshalObjectMeta meta = MarshalMeta.get(clazz);
        // The id path is taken when MarshalMeta lists fields or the object is a Marshal.
        if (!meta.fields.isEmpty() || obj instanceof Marshal) {
            Map<Integer, FieldInfo> byId = new HashMap<Integer, FieldInfo>();
            for (FieldInfo fi : meta.fields) {
                // If two fields share an id, the one listed last wins.
                byId.put(fi.fieldId, fi);
            }
            for (Map.Entry<Object, Object> e : map.entrySet()) {
                // Keys that do not parse as ints, and ids with no field, are skipped silently.
                Integer id = idOf(e.getKey());
                if (id == null) {
                    continue;
                }
                FieldInfo fi = byId.get(id);
                if (fi == null) {
                    continue;
                }
                // The value is converted to the field's generic type before decode sees it, so
                // decode receives a typed value.
                Object fieldValue = castByType(fi.genericType, e.getValue());
                if (obj instanceof Marshal && meta.canAccessDecodeMethod) {
                    ((Marshal) obj).decode(id, fieldValue);
                } else {
                    // Without decode, the field is set by reflection. A null for a primitive field
                    // is skipped, so the field keeps its default.
                    if (fieldValue == null && fi.fieldClazz.isPrimitive()) {
                        continue;
                    }
                    fi.field.set(obj, fieldValue);
                }
            }
            return obj;
        }
        // Fallback for plain classes: keys are taken as public field names. Static and final
        // fields are skipped, and names the class lacks are ignored.
        for (Map.Entry<Object, Object> e : map.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            try {
                Field f = clazz.getField(textOf(e.getKey()));
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                Object fieldValue = castByType(f.getGenericType(), e.getValue());
                if (fieldValue == null && f.getType().isPrimitive()) {
                    continue;
                }
                f.set(obj, fieldValue);
            } catch (NoSuchFieldException ignore) {
                // fields the class does not have are skipped
            }
        }
        return obj;
    }

    /**
     * Numbers are truncated with intValue. Text or bytes are parsed after trimming, so " 7" gives
     * 7. Anything unparsable gives null, and the entry is skipped.
     */
    private static Integer idOf(Object key) {
        if (key instanceof Number) {
            return ((Number) key).intValue();
        }
        if (key == null) {
            return null;
        }
        try {
            return Integer.parseInt(textOf(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
