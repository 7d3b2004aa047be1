/*
 * Null-tolerant string helpers: emptiness checks that treat null as empty, concatenation of any
 * objects, and joining an iterator's items with a separator.
 */
package com.selrovel.protocol.util;

import java.util.Iterator;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Concatenates the parts; null parts are written as "null", like string concatenation.
     */
    public static String getAppendString(Object... parts) {
        // Only a null array gives an empty string; a null element inside it still appends "null".
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Iterator<?> iterator, char separator) {
        return join(iterator, String.valueOf(separator));
    }

    /**
     * A null iterator gives null and an empty one gives "". Null items add nothing but keep their
     * separator, so a, null, b joined with ',' gives "a,,b", and a null separator runs the items
     * together.
     */
    public static String join(Iterator<?> iterator, String separator) {
        if (iterator == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        while (iterator.hasNext()) {
            if (!first && separator != null) {
                sb.append(separator);
            }
            Object item = iterator.next();
            if (item != null) {
                sb.append(item);
            }
            first = false;
        }
        return sb.toString();
    }
}
