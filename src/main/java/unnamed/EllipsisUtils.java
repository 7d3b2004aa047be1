package unnamed;

/**
 * Cuts a long text to a window around the first match of a keyword, so the match stays visible
 * in a one-line result row; cut ends are marked with "...".
 */
public class EllipsisUtils {

    private static final String ELLIPSIS = "...";

    public static String ellipsize(String text, String keyword, int maxLength) {
        if (text == null || maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        int index = keyword == null || keyword.isEmpty() ? -1 : text.toLowerCase().indexOf(keyword.toLowerCase());
        if (index < 0) {
            return text.substring(0, maxLength) + ELLIPSIS;
        }
        int keywordLength = keyword.length();
        // Keep a third of the window before the keyword when there is room for it.
        int start = Math.max(0, index - Math.max(0, (maxLength - keywordLength) / 3));
        int end = Math.min(text.length(), start + maxLength);
        start = Math.max(0, end - maxLength);
        StringBuilder sb = new StringBuilder();
        if (start > 0) {
            sb.append(ELLIPSIS);
        }
        sb.append(text, start, end);
        if (end < text.length()) {
            sb.append(ELLIPSIS);
        }
        return sb.toString();
    }
}
