package unnamed;

/**
 * Toast helpers; see {@link DisplayUtils}.
 */
public class ToastUtil extends DisplayUtils {

    protected ToastUtil() {
    }

    /** Shows the reason of a failure with its code; see {@link DisplayUtils#showError}. */
    public static void show(String code, String reason) {
        showError(code, reason);
    }
}
