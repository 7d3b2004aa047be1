package unnamed;

/**
 * Takes the phone number out of a pasted text: its digits, with a leading '+' kept; empty when the
 * text holds no digit.
 */
public final class NumberExtractor {

    private NumberExtractor() {
    }

    public static String extractPhoneNumber(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                number.append(c);
            } else if (c == '+' && number.length() == 0) {
                number.append(c);
            }
        }
        return number.length() == 1 && number.charAt(0) == '+' ? "" : number.toString();
    }
}
