package unnamed;

/**
 * String join helper of the RTC device-info code.
 */
public final class jai {
    private jai() {
    }

    /** Joins the parts in order, a null part as "null". */
    public static String a(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
