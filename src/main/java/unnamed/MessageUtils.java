package unnamed;

/**
 * Builds log and toast messages.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** Joins the parts in order; a null part is written as "null". */
    public static String concat(String[] parts) {
        return StrUtil.concat(parts);
    }
}
