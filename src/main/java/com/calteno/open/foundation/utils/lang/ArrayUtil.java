/*
 * Static helpers for arrays: growing and joining byte arrays, searching, filtering and
 * comma-joining object arrays, and null-tolerant emptiness checks. The private growArray and
 * lengthOf are shared by the public methods, and both indexOf overload and contains end in the
 * three-argument indexOf.
 */
package com.calteno.open.foundation.utils.lang;

import com.calteno.open.foundation.utils.collection.Predicate;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public class ArrayUtil {

    public static final int INDEX_NOT_FOUND = -1;

    // Returns a copy one slot longer with its last slot at the default value. The component type
    // comes from the runtime array, so componentClass is only used when array is null, giving a
    // one-element array.
    private static Object growArray(final Object array, final Class<?> componentClass) {
        if (array != null) {
            final int length = Array.getLength(array);
            final Object newArray = Array.newInstance(array.getClass().getComponentType(), length + 1);
            System.arraycopy(array, 0, newArray, 0, length);
            return newArray;
        }
        return Array.newInstance(componentClass, 1);
    }

    // Example: {1,2} with 3 grows to {1,2,0} and then becomes {1,2,3}; a null array gives {3}.
    public static byte[] add(final byte[] array, final byte element) {
        final byte[] newArray = (byte[]) growArray(array, byte.class);
        newArray[newArray.length - 1] = element;
        return newArray;
    }

    // If one side is null, a copy of the other side is returned, or null if both are null.
    // Otherwise array1 comes first, so {1,2} and {3} give {1,2,3}.
    public static byte[] addAll(final byte[] array1, final byte... array2) {
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        final byte[] joinedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        return joinedArray;
    }

    // Joins with commas and no spaces. Null elements print as "null", and a null or empty array
    // gives "". Example: {"a",null,3} gives "a,null,3".
    public static String array2String(final Object[] array) {
        if (isEmpty(array)) {
            return "";
        }
        StringBuilder jsonString = new StringBuilder(String.valueOf(array[0]));
        for (int i = 1, len = array.length; i < len; i++) {
            jsonString.append(",").append(array[i]);
        }
        return jsonString.toString();
    }

    // Treating null as length 0 lets every isEmpty overload return true for a null array.
    private static int lengthOf(final Object array) {
        if (array == null) {
            return 0;
        }
        return Array.getLength(array);
    }

    public static byte[] clone(final byte[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

    public static <T> boolean contains(final T[] array, final T valueToFind) {
        return indexOf(array, valueToFind) != INDEX_NOT_FOUND;
    }

    // Keeps the matching elements in their input order, testing each element once.
    public static <T> T[] findAllIf(T[] array, Predicate<T> search) {
        List<T> result = new ArrayList<>();
        for (T item : array) {
            if (search.evaluate(item)) {
                result.add(item);
            }
        }
        // keep the runtime component type of the input array
        return result.toArray((T[]) Array.newInstance(array.getClass().getComponentType(), result.size()));
    }

    public static <T> int indexOf(final T[] array, final T objectToFind) {
        return indexOf(array, objectToFind, 0);
    }

    public static boolean isEmpty(final byte[] array) {
        return lengthOf(array) == 0;
    }

    // A negative start is treated as 0. A start at or past the end returns -1 without reading the
    // array. A null target matches null slots; any other target is matched with its own equals.
    // Example: "a" in {"a","b","a"} from index 1 gives 2.
    public static <T> int indexOf(final T[] array, final T objectToFind, final int startIndex) {
        if (array == null) {
            return INDEX_NOT_FOUND;
        }
        int startIndex1 = startIndex;
        if (startIndex1 < 0) {
            startIndex1 = 0;
        }
        if (objectToFind == null) {
            for (int i = startIndex1; i < array.length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex1; i < array.length; i++) {
                if (objectToFind.equals(array[i])) {
                    return i;
                }
            }
        }
        return INDEX_NOT_FOUND;
    }

    public static boolean isEmpty(final long[] array) {
        return lengthOf(array) == 0;
    }

    public static boolean isEmpty(final int[] array) {
        return lengthOf(array) == 0;
    }

    public static <T> boolean isEmpty(final T[] array) {
        return lengthOf(array) == 0;
    }

}
