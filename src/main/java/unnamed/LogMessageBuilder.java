package unnamed;

/**
 * Joins the parts of a log message (or of a short script or URL) into one string; null parts
 * are written as "null".
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    public static String build(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
