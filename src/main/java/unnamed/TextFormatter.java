package unnamed;

/** Text of a ding as shown on its detail: line ends made uniform and trailing blanks dropped. */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        String unified = text.replace("\r\n", "\n").replace('\r', '\n');
        int end = unified.length();
        while (end > 0 && Character.isWhitespace(unified.charAt(end - 1))) {
            end--;
        }
        return unified.substring(0, end);
    }
}
