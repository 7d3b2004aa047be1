package mtopsdk.common.util;

import java.util.Locale;

/**
 * String helpers of the mtop network SDK.
 */
public class StringUtils {

    /** True for null, "" or whitespace only. */
    public static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /** The parts joined with "$" and lower-cased, e.g. ("mtop.a", "1.0") gives "mtop.a$1.0"; null for none. */
    public static String concatStr2LowerCase(String... parts) {
        if (parts == null || parts.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('$');
            }
            sb.append(parts[i]);
        }
        return sb.toString().toLowerCase(Locale.US);
    }
}
