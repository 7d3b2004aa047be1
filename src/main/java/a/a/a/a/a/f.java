package a.a.a.a.a;

/**
 * String checks of the device-id module.
 */
public class f {

    /** True for null or an empty/whitespace-only string. */
    public static boolean a(String value) {
        return value == null || value.trim().length() == 0;
    }
}
