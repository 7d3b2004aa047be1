package unnamed;

/**
 * Unboxing of values that a server model may leave unset.
 */
public final class IntUtils {

    private IntUtils() {
    }

    /** The value, or defValue when it is null. */
    public static int getOrDefault(Integer value, int defValue) {
        return value == null ? defValue : value;
    }
}
