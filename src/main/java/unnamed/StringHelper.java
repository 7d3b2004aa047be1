package unnamed;

/**
 * String helpers used by the conference code.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Joins the parts in order; a null part is written as "null", like string concatenation.
     */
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
