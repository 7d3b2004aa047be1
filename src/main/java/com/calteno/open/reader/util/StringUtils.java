/*
 * String helpers for null-aware equality, emptiness, and creating a StringBuilder.
 */
package com.calteno.open.reader.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StringUtils {

    public static boolean equals(String aStr, String bStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13246")) {
            return ((Boolean) ipChange.ipc$dispatch("13246", new Object[]{aStr, bStr})).booleanValue();
        }
        // Two nulls are unequal here; use the three-argument form with nullEquals set to true to
        // treat them as equal.
        return equals(aStr, bStr, false);
    }

    public static boolean equals(String aStr, String bStr, boolean nullEquals) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13301")) {
            return ((Boolean) ipChange.ipc$dispatch("13301", new Object[]{aStr, bStr, Boolean.valueOf(nullEquals)})).booleanValue();
        } else if (aStr == null || bStr == null) {
            // With one or both values null, the result is true only if nullEquals is set and both
            // are null. For example, (null, null, false) gives false, (null, null, true) gives
            // true, and ("a", null, true) gives false.
            return nullEquals && aStr == null && bStr == null;
        } else {
            return aStr.equals(bStr);
        }
    }

    public static StringBuilder append(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13222")) {
            return (StringBuilder) ipChange.ipc$dispatch("13222", new Object[]{str});
        }
        // Each call returns a new builder that starts with str. A null str throws
        // NullPointerException from the StringBuilder constructor.
        return new StringBuilder(str);
    }

    public static boolean isEmpty(String val) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13374")) {
            return ((Boolean) ipChange.ipc$dispatch("13374", new Object[]{val})).booleanValue();
        }
        // Only null and "" count as empty; a string of whitespace does not.
        return val == null || val.isEmpty();
    }

    private static transient IpChange $ipChange;
}
