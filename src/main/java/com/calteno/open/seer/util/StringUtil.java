/*
 * Null-safe string helpers and lenient integer parsing. The getNotNullString overloads turn null
 * into an empty string, and the JSON overload otherwise returns the object's toString. parseInt
 * returns a default instead of throwing: null, empty or malformed input yields defVal, and the
 * one-argument form uses 0 as that default.
 */
package com.calteno.open.seer.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public final class StringUtil {
    private static transient IpChange $ipChange;

    public static String getNotNullString(String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33583")) {
            return (String) change.ipc$dispatch("33583", new Object[]{value});
        } else if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    public static String getNotNullString(JSONObject value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33589")) {
            return (String) change.ipc$dispatch("33589", new Object[]{value});
        } else if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    public static int parseInt(String str, int defVal) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33596")) {
            return ((Integer) change.ipc$dispatch("33596", new Object[]{str, defVal})).intValue();
        } else if (str == null || str.length() == 0) {
            return defVal;
        } else {
            boolean is16 = false;
            // Only a lowercase "0x" prefix switches to hexadecimal. "0X1F" goes to decimal
            // parsing, fails and returns defVal, and "0x" alone leaves an empty string that also
            // falls back to defVal.
            if (str.startsWith("0x")) {
                str = str.substring(2);
                is16 = true;
            }
            try {
                if (!is16) {
                    return Integer.parseInt(str);
                }
                // Parsing as a long and then casting keeps the low 32 bits. "0x1F" gives 31 and
                // "0xFFFFFFFF" gives -1, while longer hex values are truncated rather than
                // rejected.
                return (int) Long.parseLong(str, 16);
            } catch (Exception e) {
                e.printStackTrace();
                return defVal;
            }
        }
    }

    public static int parseInt(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33635")) {
            return ((Integer) change.ipc$dispatch("33635", new Object[]{str})).intValue();
        }
        return parseInt(str, 0);
    }
}
