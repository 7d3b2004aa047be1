package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String building and small string checks.
 */
public class StringUtils2 {

    private StringUtils2() {
    }

    /** Joins the parts in order; a null part is written as "null", as StringBuilder does. */
    public static String concat(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Trims the text and folds runs of white space into one blank; null gives "". */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        return s.trim().replaceAll("\\s+", " ");
    }

    /** The name as shown on avatars: trimmed, never null. */
    public static String formatName(String name) {
        return normalize(name);
    }

    /**
     * Upper-case first letter of a pinyin or latin text for index bars; {@code fallback} when the
     * text is empty or does not start with a letter.
     */
    public static char getFirstLetter(String text, char fallback) {
        if (text == null || text.length() == 0) {
            return fallback;
        }
        char c = Character.toUpperCase(text.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : fallback;
    }

    /** Map of a string-array resource whose items read "key|value", in order. */
    public static Map<String, String> toLinkedMap(int arrayResId) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : AppContextHolder.getContext().getResources().getStringArray(arrayResId)) {
            int bar = item.indexOf('|');
            map.put(bar < 0 ? item : item.substring(0, bar), bar < 0 ? item : item.substring(bar + 1));
        }
        return map;
    }

    /** Map of alternating keys and values: toLinkedMap("k1", "v1", "k2", "v2"). */
    public static Map<String, String> toLinkedMap(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }
}
