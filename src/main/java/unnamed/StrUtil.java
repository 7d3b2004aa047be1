package unnamed;

/**
 * String helpers of the audio/video engine.
 */
public final class StrUtil {

    private StrUtil() {
    }

    /** Joins the parts in order; a null part is written as "null". */
    public static String concat(String... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
