package unnamed;

/**
 * Unboxing of IDL values with 0 for a missing value (see {@link ValueUtils}).
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    public static int toInt(Integer value) {
        return ValueUtils.toInt(value);
    }

    public static long toLong(Long value) {
        return ValueUtils.toLong(value);
    }
}
