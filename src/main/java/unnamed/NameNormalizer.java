package unnamed;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a name or search key into the form recipient lookups are stored and matched in: accents
 * removed, lower case, and only letters and digits kept, so "José O'Neil" and "jose oneil" match.
 */
public class NameNormalizer {

    protected NameNormalizer() {
    }

    /**
     * Null gives "".
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(name, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }
}
