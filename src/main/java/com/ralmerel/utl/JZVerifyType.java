package com.ralmerel.utl;

/**
 * Input checks of the encryption module.
 */
public class JZVerifyType {

    /** True for null, "" or only whitespace. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** True when value is a non-empty run of decimal digits. */
    public static boolean isNumeric(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
