package unnamed;

/**
 * Joins text parts (nulls are skipped) for log lines.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String join(String... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
