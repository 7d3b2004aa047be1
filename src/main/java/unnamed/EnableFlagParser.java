package unnamed;

/**
 * Turns the enable flag of an IDL model into the int the UI stores: 1 enabled, 0 disabled or
 * unknown.
 */
public final class EnableFlagParser {

    private EnableFlagParser() {
    }

    public static int parse(Boolean enable) {
        return enable != null && enable ? 1 : 0;
    }

    public static int parse(Integer enable) {
        return enable != null && enable != 0 ? 1 : 0;
    }
}
