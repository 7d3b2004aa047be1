package unnamed;

import android.text.TextUtils;

/**
 * The text shown for a mail error: the error's own message, else its code.
 */
public final class ErrorMessageUtil {

    private ErrorMessageUtil() {
    }

    public static String getMessage(String code, String message) {
        return TextUtils.isEmpty(message) ? code : message;
    }
}
