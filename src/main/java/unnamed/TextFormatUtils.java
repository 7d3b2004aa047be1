package unnamed;

/** Small text helpers for labels. */
public final class TextFormatUtils {

    private TextFormatUtils() {
    }

    /** Joins the parts in order; null parts are skipped. */
    public static String concat(CharSequence... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (CharSequence part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
