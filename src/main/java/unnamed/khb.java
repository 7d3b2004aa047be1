/*
 * Encodes values with MessagePackPacker and decodes MessagePack bytes into the Java types a caller
 * names, such as RPC parameter types or a result type. Decoding has two stages. Reader turns the
 * bytes into plain values: null, Boolean, Long, Double, String, byte[], List and LinkedHashMap.
 * convert() then walks the target Type recursively, coercing numbers, building enums, arrays,
 * collections and maps, and filling model objects. Marshal models read their fields from keys that
 * hold field ids. Other classes read their public fields from keys that hold field names.
 */
package unnamed;

import com.selrovel.idl.Marshal;
import com.selrovel.idl.msgpacklite.FieldInfo;
import com.selrovel.idl.msgpacklite.MarshalMeta;
import com.selrovel.idl.msgpacklite.PackEnum;
import com.selrovel.idl.msgpacklite.packer.MessagePackPacker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MessagePack codec of packet bodies: values are written with MessagePackPacker (models as maps of
 * field id, other objects as maps of public field names) and read back into the Java types the
 * caller names, including generic lists, maps and arrays.
 */
public class khb {

    /**
     * Used both to decode str and bin bytes into Strings and to encode Strings into byte[].
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Encodes value (an Object[] of call arguments becomes an array).
     */
    public byte[] a(Object value, boolean pretty) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MessagePackPacker packer = new MessagePackPacker(bos);
        try {
            packer.write(value);
            packer.flush();
        } catch (IOException e) {
            // An I/O failure from the packer comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("msgpack encode failed", e);
        }
        return bos.toByteArray();
    }

    /**
     * Decodes one value of the given type; null or empty data gives null.
     */
    public Object a(byte[] data, Type type) {
        // Empty input still goes through convert, so a primitive type gets its default (0, false
        // or '\0') and any other type gets null.
        if (data == null || data.length == 0) {
            return convert(null, type);
        }
        Object raw = new Reader(data).read();
        return convert(raw, type);
    }

    /**
     * Decodes the arguments of a call: an array whose items take the given parameter types.
     */
    public Object[] a(byte[] data, Type[] types) {
        // A null types array gives an empty result.
        Object[] result = new Object[types == null ? 0 : types.length];
        if (data == null || data.length == 0 || result.length == 0) {
            // With no data, every parameter gets its null default: for (int, String) the result is
            // [0, null].
            for (int i = 0; i < result.length; i++) {
                result[i] = convert(null, types[i]);
            }
            return result;
        }
        Object raw = new Reader(data).read();
        // A single value that is not an array counts as a one-item argument list. Missing trailing
        // items take their defaults and extra items are ignored: data [5] for (int, String) gives
        // [5, null].
        List<?> items = raw instanceof List ? (List<?>) raw : java.util.Collections.singletonList(raw);
        for (int i = 0; i < result.length; i++) {
            result[i] = convert(i < items.size() ? items.get(i) : null, types[i]);
        }
        return result;
    }

    /**
     * Reduces a Type to the class used for conversion. For example, List<String> gives List, a
     * generic array T[] gives the array class of T's erasure, and "? extends Number" gives Number.
     * Anything else, such as a type variable, gives Object.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? rawClass(upper[0]) : Object.class;
        }
        return Object.class;
    }

    /**
     * Falls back to Object when the type carries no such argument, so the elements of a raw List
     * are passed through unconverted.
     */
    private static Type typeArg(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(Object raw, Type type) {
        Class<?> clz = rawClass(type);
        if (raw == null) {
            // A missing value for a primitive becomes its zero, so that it can be stored in a
            // primitive field or array slot, for example convertNumber(0L, int.class) gives
            // Integer 0.
            if (clz.isPrimitive()) {
                if (clz == boolean.class) {
                    return Boolean.FALSE;
                } else if (clz == char.class) {
                    return (char) 0;
                }
                return convertNumber(0L, clz);
            }
            return null;
        }
        // An Object target, which includes an unresolved type variable, keeps Reader's plain value
        // as it is.
        if (clz == Object.class) {
            return raw;
        }
        if (clz == String.class) {
            // bin is decoded as UTF-8. Anything else goes through String.valueOf, so Long 7 gives
            // "7".
            return raw instanceof byte[] ? new String((byte[]) raw, UTF8) : String.valueOf(raw);
        }
        if (clz == boolean.class || clz == Boolean.class) {
            // Only Boolean and nonzero numbers count as true, so the string "true" gives false.
            return raw instanceof Boolean ? raw : (raw instanceof Number && ((Number) raw).longValue() != 0);
        }
        if (clz == char.class || clz == Character.class) {
            // Takes the first character of the string form, so Long 65 gives '6'.
            String s = String.valueOf(raw);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (clz.isPrimitive() || Number.class.isAssignableFrom(clz)) {
            if (raw instanceof Number) {
                return convertNumber((Number) raw, clz);
            }
            if (raw instanceof String) {
                // A numeric string is parsed as a double first, so "3.9" read as int gives 3. A
                // non-numeric string throws NumberFormatException.
                return convertNumber(Double.valueOf((String) raw), clz);
            }
            throw new IllegalArgumentException("cannot read " + raw.getClass() + " as " + clz);
        }
        if (clz == byte[].class) {
            // A String becomes its UTF-8 bytes. Any other value is returned unchanged.
            return raw instanceof String ? ((String) raw).getBytes(UTF8) : raw;
        }
        if (clz == ByteBuffer.class && raw instanceof byte[]) {
            return ByteBuffer.wrap((byte[]) raw);
        }
        if (clz == Date.class && raw instanceof Number) {
            // The number is taken as milliseconds since the epoch.
            return new Date(((Number) raw).longValue());
        }
        if (clz.isEnum()) {
            Object[] constants = clz.getEnumConstants();
            if (raw instanceof Number) {
                int v = ((Number) raw).intValue();
                // For a PackEnum, the number is matched against each constant's valueOf() code.
                // For any other enum, it is treated as an ordinal. An unmatched number gives null,
                // while an unknown name makes Enum.valueOf throw.
                if (PackEnum.class.isAssignableFrom(clz)) {
                    for (Object c : constants) {
                        if (((PackEnum) c).valueOf() == v) {
                            return c;
                        }
                    }
                    return null;
                }
                return v >= 0 && v < constants.length ? constants[v] : null;
            }
            return Enum.valueOf((Class<Enum>) clz, String.valueOf(raw));
        }
        if (clz.isArray()) {
            // Keeps the generic component type, so the items of List<String>[] are still converted
            // as lists of strings.
            Type componentType = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : clz.getComponentType();
            // A single value that is not a list becomes a one-element array.
            List<?> items = asList(raw);
            Object array = Array.newInstance(clz.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                // Array.set unboxes for primitive arrays. A null item is safe there because
                // convert returns the primitive's default.
                Array.set(array, i, convert(items.get(i), componentType));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(clz)) {
            Collection<Object> collection;
            // A concrete class is built through its no-argument constructor. Among interfaces and
            // abstract types, Set gets a HashSet and every other one gets an ArrayList.
            if (!clz.isInterface() && !Modifier.isAbstract(clz.getModifiers())) {
                collection = (Collection<Object>) newInstance(clz);
            } else if (Set.class.isAssignableFrom(clz)) {
                collection = new HashSet<Object>();
            } else {
                collection = new ArrayList<Object>();
            }
            Type elementType = typeArg(type, 0);
            for (Object item : asList(raw)) {
                collection.add(convert(item, elementType));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(clz)) {
            Map<Object, Object> map = !clz.isInterface() && !Modifier.isAbstract(clz.getModifiers())
                    ? (Map<Object, Object>) newInstance(clz) : new HashMap<Object, Object>();
            // A raw value that is not a map gives an empty map.
            if (raw instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) raw).entrySet()) {
                    // Keys are converted too, so Long keys from the wire fill a Map<Integer,
                    // String> with Integers.
                    map.put(convert(e.getKey(), typeArg(type, 0)), convert(e.getValue(), typeArg(type, 1)));
                }
            }
            return map;
        }
        // A value that is not a map is returned only if it already fits the target, for example a
        // Long for Comparable. Otherwise the conversion fails.
        if (!(raw instanceof Map)) {
            if (clz.isInstance(raw)) {
                return raw;
            }
            throw new IllegalArgumentException("cannot read " + raw.getClass() + " as " + clz);
        }
        Map<?, ?> fields = (Map<?, ?>) raw;
        // Needs a no-argument constructor, of any visibility.
        Object obj = newInstance(clz);
        try {
            if (Marshal.class.isAssignableFrom(clz)) {
                for (FieldInfo fi : MarshalMeta.get(clz).fields) {
                    // Reader decodes integer keys as Long, so the lookup boxes the field id as
                    // Long: id 3 matches key 3L, but an Integer key would not match.
                    Object value = fields.get((long) fi.fieldId);
                    if (value != null) {
                        // The generic type is preferred, so a List<Foo> field gets its elements
                        // converted to Foo.
                        fi.field.set(obj, convert(value, fi.genericType != null ? fi.genericType : fi.fieldClazz));
                    }
                }
            } else {
                // getFields covers public fields only, inherited ones included. A missing or nil
                // key leaves the value the constructor set.
                for (Field f : clz.getFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    Object value = fields.get(f.getName());
                    if (value != null) {
                        f.set(obj, convert(value, f.getGenericType()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return obj;
    }

    private static List<?> asList(Object raw) {
        if (raw instanceof List) {
            return (List<?>) raw;
        }
        List<Object> single = new ArrayList<Object>(1);
        single.add(raw);
        return single;
    }

    private static Object newInstance(Class<?> clz) {
        try {
            java.lang.reflect.Constructor<?> c = clz.getDeclaredConstructor();
            // Lets private constructors be used.
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clz, e);
        }
    }

    /**
     * Narrowing wraps around, so long 300 read as byte gives 44. BigInteger goes through
     * longValue, which truncates doubles. Any other Number type returns n unchanged.
     */
    private static Object convertNumber(Number n, Class<?> clz) {
        if (clz == int.class || clz == Integer.class) {
            return n.intValue();
        } else if (clz == long.class || clz == Long.class) {
            return n.longValue();
        } else if (clz == short.class || clz == Short.class) {
            return n.shortValue();
        } else if (clz == byte.class || clz == Byte.class) {
            return n.byteValue();
        } else if (clz == float.class || clz == Float.class) {
            return n.floatValue();
        } else if (clz == double.class || clz == Double.class) {
            return n.doubleValue();
        } else if (clz == java.math.BigInteger.class) {
            return java.math.BigInteger.valueOf(n.longValue());
        } else if (clz == java.math.BigDecimal.class) {
            return java.math.BigDecimal.valueOf(n.doubleValue());
        }
        return n;
    }

    /**
     * Reads MessagePack into plain values: null, Boolean, Long, Double, String, byte[], List and
     * Map.
     */
    private static final class Reader {
        /**
         * The position advances with every read. ByteBuffer is big-endian by default, which is
         * MessagePack's byte order, and reading past the end throws BufferUnderflowException.
         */
        private final ByteBuffer mIn;

        Reader(byte[] data) {
            mIn = ByteBuffer.wrap(data);
        }

        Object read() {
            // One call reads one complete value. Containers call read() again for each item, so
            // nesting is handled by recursion.
            int b = mIn.get() & 0xFF;
            if (b <= 0x7f) {
                return (long) b;
            } else if (b >= 0xe0) {
                // Negative fixint: the byte cast sign-extends, so 0xff gives -1 and 0xe0 gives
                // -32.
                return (long) (byte) b;
            } else if ((b & 0xf0) == 0x80) {
                // fixmap and fixarray carry their count in the low four bits (at most 15). fixstr
                // carries its length in the low five bits (at most 31).
                return readMap(b & 0x0f);
            } else if ((b & 0xf0) == 0x90) {
                return readArray(b & 0x0f);
            } else if ((b & 0xe0) == 0xa0) {
                return readString(b & 0x1f);
            }
            switch (b) {
                case 0xc0:
                    return null;
                case 0xc2:
                    return Boolean.FALSE;
                case 0xc3:
                    return Boolean.TRUE;
                case 0xc4:
                    return readBytes(mIn.get() & 0xFF);
                case 0xc5:
                    return readBytes(mIn.getShort() & 0xFFFF);
                case 0xc6:
                    return readBytes(mIn.getInt());
                case 0xca:
                    // float32 is widened so that callers only ever see Double.
                    return (double) mIn.getFloat();
                case 0xcb:
                    return mIn.getDouble();
                case 0xcc:
                    return (long) (mIn.get() & 0xFF);
                case 0xcd:
                    return (long) (mIn.getShort() & 0xFFFF);
                case 0xce:
                    // The mask keeps uint32 unsigned, so 0xffffffff gives 4294967295.
                    return mIn.getInt() & 0xFFFFFFFFL;
                case 0xcf:
                    return mIn.getLong();
                case 0xd0:
                    return (long) mIn.get();
                case 0xd1:
                    return (long) mIn.getShort();
                case 0xd2:
                    return (long) mIn.getInt();
                case 0xd3:
                    return mIn.getLong();
                case 0xd9:
                    return readString(mIn.get() & 0xFF);
                case 0xda:
                    return readString(mIn.getShort() & 0xFFFF);
                case 0xdb:
                    // A 32-bit length over 2^31 reads as a negative int, which readBytes rejects.
                    return readString(mIn.getInt());
                case 0xdc:
                    return readArray(mIn.getShort() & 0xFFFF);
                case 0xdd:
                    return readArray(mIn.getInt());
                case 0xde:
                    return readMap(mIn.getShort() & 0xFFFF);
                case 0xdf:
                    return readMap(mIn.getInt());
                default:
                    // ext, fixext and the reserved byte are not read and end decoding with this
                    // exception.
                    throw new IllegalArgumentException("unsupported msgpack type 0x" + Integer.toHexString(b));
            }
        }

        private byte[] readBytes(int length) {
            // A length that runs past the remaining data fails before the array is allocated, so a
            // bad header cannot ask for a huge buffer.
            if (length < 0 || length > mIn.remaining()) {
                throw new IllegalArgumentException("invalid msgpack length " + length);
            }
            byte[] bytes = new byte[length];
            mIn.get(bytes);
            return bytes;
        }

        private String readString(int length) {
            return new String(readBytes(length), UTF8);
        }

        private List<Object> readArray(int size) {
            checkCount(size);
            List<Object> list = new ArrayList<Object>(size);
            for (int i = 0; i < size; i++) {
                list.add(read());
            }
            return list;
        }

        /**
         * Every item takes at least one byte, so a count above the remaining bytes cannot be
         * valid. For example, an array header that claims 1000 items with 10 bytes left fails at
         * once.
         */
        private void checkCount(int size) {
            if (size < 0 || size > mIn.remaining()) {
                throw new IllegalArgumentException("invalid msgpack count " + size);
            }
        }

        private Map<Object, Object> readMap(int size) {
            checkCount(size);
            // LinkedHashMap keeps the wire order of the keys. If a key repeats, the later value
            // replaces the earlier one.
            Map<Object, Object> map = new LinkedHashMap<Object, Object>(size);
            for (int i = 0; i < size; i++) {
                Object key = read();
                map.put(key, read());
            }
            return map;
        }
    }
}
