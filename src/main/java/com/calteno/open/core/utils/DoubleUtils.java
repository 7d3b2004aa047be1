/*
 * Parses a string as a double, printing the stack trace and returning 0.0 on any failure.
 */
package com.calteno.open.core.utils;

public class DoubleUtils {

    public static double parseDouble(String d) {
        try {
            return Double.parseDouble(d);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0.0;
        }
    }
}
