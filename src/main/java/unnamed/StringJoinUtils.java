package unnamed;

/** Joins strings for log lines. */
public final class StringJoinUtils {

    private StringJoinUtils() {
    }

    /**
     * A null array gives "". A null element appends "null".
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
