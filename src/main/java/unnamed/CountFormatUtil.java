package unnamed;

/** A row count as a metric dimension. */
public final class CountFormatUtil {

    private CountFormatUtil() {
    }

    public static String formatCount(long count) {
        return String.valueOf(Math.max(count, 0L));
    }
}
