package cn.veltanix;

/**
 * String checks shared by the mobile key SDK.
 */
public final class StringChecks {

    private StringChecks() {
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
