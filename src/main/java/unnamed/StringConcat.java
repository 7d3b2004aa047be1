package unnamed;

/**
 * Joins the given pieces into one string, in order, with nothing between them (null pieces
 * count as "null", as with string concatenation).
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String concat(Object... parts) {
        return StringJoiner.concat(parts);
    }
}
