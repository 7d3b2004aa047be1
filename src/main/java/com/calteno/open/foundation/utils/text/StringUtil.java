/*
 * Null-tolerant string helpers. They cover emptiness checks with optional trimming or a literal
 * "null" text, equality, concatenation and joining, splitting on a literal separator, UTF-8
 * encoding, and number or boolean parsing that returns a caller-given default instead of throwing.
 * Overloads without a default delegate to the ones with a default, using 0, 0L or 0f.
 */
package com.calteno.open.foundation.utils.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * 空串、null 以及文本 "null"（不区分大小写）都视为空
     */
    public static boolean isEmptyWithNull(@Nullable CharSequence text) {
        if (isEmpty(text)) {
            return true;
        }
        // The text is trimmed before comparing, so " NULL " counts as empty. A whitespace-only
        // string does not, unlike in isEmptyWithTrim.
        return "null".equalsIgnoreCase(text.toString().trim());
    }

    public static boolean isEmptyWithTrim(@Nullable CharSequence text) {
        // trim removes characters up to U+0020, so a string of only spaces, tabs or newlines
        // counts as empty.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotEmptyWithTrim(@Nullable CharSequence text) {
        return !isEmptyWithTrim(text);
    }

    public static boolean equals(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @NonNull
    public static String getNotNullString(@Nullable String text) {
        return text == null ? "" : text;
    }

    /**
     * 按顺序拼接，null 元素按 "null" 拼接
     */
    @NonNull
    public static String merge(@Nullable CharSequence... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            // For example, merge("a", null, "b") yields "anullb".
            builder.append(part);
        }
        return builder.toString();
    }

    @NonNull
    public static String join(@Nullable Iterable<?> items, @Nullable String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            // The separator goes before every item except the first. A null separator joins items
            // with nothing between them, and null items print as "null".
            if (!first && separator != null) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }

    @NonNull
    public static String join(@Nullable Object[] items, @Nullable String separator) {
        if (items == null) {
            return "";
        }
        // Copies into a list so the Iterable overload handles the separator logic. An empty array
        // yields "".
        List<Object> list = new ArrayList<>(items.length);
        for (Object item : items) {
            list.add(item);
        }
        return join(list, separator);
    }

    /**
     * 按分隔符（非正则）拆分；keepEmpty 为 false 时去掉空片段
     */
    @NonNull
    public static String[] split(@Nullable String text, @NonNull String separator, boolean keepEmpty) {
        // Null or empty text yields an empty array, even when keepEmpty is true.
        if (isEmpty(text)) {
            return new String[0];
        }
        List<String> result = new ArrayList<>();
        // An empty separator would match at every index, so the whole text is returned as the only
        // element.
        if (isEmpty(separator)) {
            result.add(text);
        } else {
            int start = 0;
            int index;
            // Scans left to right without overlapping matches. For example, "a,,b" split on ","
            // gives [a, , b] with keepEmpty and [a, b] without it. A trailing separator leaves an
            // empty last piece, which is kept only with keepEmpty.
            while ((index = text.indexOf(separator, start)) >= 0) {
                String part = text.substring(start, index);
                if (keepEmpty || part.length() > 0) {
                    result.add(part);
                }
                start = index + separator.length();
            }
            String last = text.substring(start);
            if (keepEmpty || last.length() > 0) {
                result.add(last);
            }
        }
        return result.toArray(new String[0]);
    }

    @NonNull
    public static byte[] getBytesUTF8(@Nullable String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static int parseInt(@Nullable String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(@Nullable String text, int defaultValue) {
        if (isEmptyWithTrim(text)) {
            return defaultValue;
        }
        try {
            // The input is trimmed first, so " 42 " parses as 42. An overflowing value such as
            // "3000000000" throws NumberFormatException, and the default is returned.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(@Nullable String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(@Nullable String text, long defaultValue) {
        if (isEmptyWithTrim(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(@Nullable String text) {
        return parseFloat(text, 0f);
    }

    public static float parseFloat(@Nullable String text, float defaultValue) {
        if (isEmptyWithTrim(text)) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3" and "NaN", which are returned as
            // parsed rather than replaced by the default.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(@Nullable String text, boolean defaultValue) {
        if (isEmptyWithTrim(text)) {
            return defaultValue;
        }
        String value = text.trim();
        // Only true or false in any letter case, and the digits 1 or 0, are recognised. Inputs
        // such as "yes" or "2" return the default.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }
}
