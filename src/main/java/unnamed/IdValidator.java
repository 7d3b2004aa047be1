package unnamed;

import java.util.regex.Pattern;

/**
 * Format check of a user-chosen account id: 6 to 20 letters, digits, "_" or "-", starting with
 * a letter.
 */
public class IdValidator {

    private static final Pattern ID = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{5,19}$");

    private IdValidator() {
    }

    public static boolean isValid(String id) {
        return id != null && ID.matcher(id).matches();
    }
}
