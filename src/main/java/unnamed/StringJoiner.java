/*
 * Thin static aliases. join and concat both delegate to StringUtils2.concat, and firstLetter
 * delegates to StringUtils2.getFirstLetter with the caller's fallback character.
 */
package unnamed;

/**
 * String building helpers; see {@link StringUtils2}.
 */
public class StringJoiner {

    private StringJoiner() {
    }

    public static String join(Object... parts) {
        return StringUtils2.concat(parts);
    }

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }

    public static char firstLetter(String text, char fallback) {
        return StringUtils2.getFirstLetter(text, fallback);
    }
}
