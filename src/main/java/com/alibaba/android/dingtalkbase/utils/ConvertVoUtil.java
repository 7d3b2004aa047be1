/*
 * Null-safe unboxing and lenient string-to-number parsing. Each one-argument convertX delegates to
 * its two-argument form with 0 or false, and each getModelX returns the boxed value itself or a
 * boxed default when it is null. The toX parsers return a default for null, empty or unparseable
 * text instead of throwing. As elsewhere, every method first defers to the $ipChange hook when
 * AndroidInstantRuntime supports its key.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.regex.Pattern;

public class ConvertVoUtil {
    /**
     * Anchored at both ends, so the whole string must be ASCII digits, with no sign, decimal point
     * or spaces.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("^[0-9]+$");
    private static transient IpChange $ipChange;

    public static boolean convertBoolean(Boolean bool) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56205")) {
            return ((Boolean) ipChange.ipc$dispatch("56205", new Object[]{bool})).booleanValue();
        }
        return convertBoolean(bool, false);
    }

    public static byte convertByte(Byte b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56217")) {
            return ((Byte) ipChange.ipc$dispatch("56217", new Object[]{b})).byteValue();
        }
        return convertByte(b, (byte) 0);
    }

    public static double convertDouble(Double d) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56226")) {
            return ((Double) ipChange.ipc$dispatch("56226", new Object[]{d})).doubleValue();
        }
        return convertDouble(d, 0.0d);
    }

    public static float convertFloat(Float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56388")) {
            return ((Float) ipChange.ipc$dispatch("56388", new Object[]{f})).floatValue();
        }
        return convertFloat(f, 0.0f);
    }

    public static int convertInteger(Integer num) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56396")) {
            return ((Integer) ipChange.ipc$dispatch("56396", new Object[]{num})).intValue();
        }
        return convertInteger(num, 0);
    }

    /**
     * Null gives 0; ConvertUtil relies on this to write null list elements as 0.
     */
    public static long convertLong(Long l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56409")) {
            return ((Long) ipChange.ipc$dispatch("56409", new Object[]{l})).longValue();
        }
        return convertLong(l, 0);
    }

    /**
     * Unlike convertBoolean, keeps the boxed type: the same object when non-null, Boolean.FALSE
     * otherwise.
     */
    public static Boolean getModelBoolean(Boolean bool) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56421") ? (Boolean) ipChange.ipc$dispatch("56421", new Object[]{bool}) : bool == null ? Boolean.FALSE : bool;
    }

    /**
     * Null becomes Integer 0; a non-null argument comes back as the same object.
     */
    public static Integer getModelInteger(Integer num) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56432") ? (Integer) ipChange.ipc$dispatch("56432", new Object[]{num}) : num == null ? Integer.valueOf(0) : num;
    }

    public static Long getModelLong(Long l) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56436") ? (Long) ipChange.ipc$dispatch("56436", new Object[]{l}) : l == null ? Long.valueOf(0) : l;
    }

    /**
     * "007" gives true, while "-1" and "1.5" give false. A digit run too long for int, such as
     * "99999999999", is still true even though toInt falls back to its default for it. Because $
     * also matches before a final line terminator, "12\n" is true.
     */
    public static boolean isInteger(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56440")) {
            return ((Boolean) ipChange.ipc$dispatch("56440", new Object[]{str})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return INTEGER_PATTERN.matcher(str).find();
        }
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts forms like "1e3" and "NaN". Any
     * other text that fails gives 0.0, as do null and "".
     */
    public static double toDouble(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56442")) {
            return ((Double) ipChange.ipc$dispatch("56442", new Object[]{str})).doubleValue();
        } else if (TextUtils.isEmpty(str)) {
            return 0.0d;
        } else {
            try {
                return Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return 0.0d;
            }
        }
    }

    /**
     * Integer.parseInt takes an optional sign but no spaces, so " 5" and the out-of-range
     * "2147483648" both give i.
     */
    public static int toInt(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56448")) {
            return ((Integer) ipChange.ipc$dispatch("56448", new Object[]{str, Integer.valueOf(i)})).intValue();
        } else if (TextUtils.isEmpty(str)) {
            return i;
        } else {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
                return i;
            }
        }
    }

    /**
     * Shorthand for toInt(str, 0), so "abc" and "0" both give 0 and can't be told apart by the
     * result.
     */
    public static int toInteger(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56451")) {
            return ((Integer) ipChange.ipc$dispatch("56451", new Object[]{str})).intValue();
        }
        return toInt(str, 0);
    }

    public static long toLong(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56457")) {
            return ((Long) ipChange.ipc$dispatch("56457", new Object[]{str})).longValue();
        }
        return toLong(str, 0);
    }

    /**
     * The same pattern holds for each two-argument convertX below: null gives the caller's
     * default, otherwise the unboxed value.
     */
    public static boolean convertBoolean(Boolean bool, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56211")) {
            return ((Boolean) ipChange.ipc$dispatch("56211", new Object[]{bool, Boolean.valueOf(z)})).booleanValue();
        } else if (bool == null) {
            return z;
        } else {
            return bool.booleanValue();
        }
    }

    public static byte convertByte(Byte b, byte b2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56222")) {
            return ((Byte) ipChange.ipc$dispatch("56222", new Object[]{b, Byte.valueOf(b2)})).byteValue();
        } else if (b == null) {
            return b2;
        } else {
            return b.byteValue();
        }
    }

    public static double convertDouble(Double d, double d2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56384")) {
            return ((Double) ipChange.ipc$dispatch("56384", new Object[]{d, Double.valueOf(d2)})).doubleValue();
        } else if (d == null) {
            return d2;
        } else {
            return d.doubleValue();
        }
    }

    public static float convertFloat(Float f, float f2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56393")) {
            return ((Float) ipChange.ipc$dispatch("56393", new Object[]{f, Float.valueOf(f2)})).floatValue();
        } else if (f == null) {
            return f2;
        } else {
            return f.floatValue();
        }
    }

    public static int convertInteger(Integer num, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56401")) {
            return ((Integer) ipChange.ipc$dispatch("56401", new Object[]{num, Integer.valueOf(i)})).intValue();
        } else if (num == null) {
            return i;
        } else {
            return num.intValue();
        }
    }

    public static long convertLong(Long l, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56414")) {
            return ((Long) ipChange.ipc$dispatch("56414", new Object[]{l, Long.valueOf(j)})).longValue();
        } else if (l == null) {
            return j;
        } else {
            return l.longValue();
        }
    }

    /**
     * Boxes the default z only when bool is null; a non-null argument is returned as the same
     * object.
     */
    public static Boolean getModelBoolean(Boolean bool, boolean z) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56427") ? (Boolean) ipChange.ipc$dispatch("56427", new Object[]{bool, Boolean.valueOf(z)}) : bool == null ? Boolean.valueOf(z) : bool;
    }

    /**
     * Like toInt, Long.parseLong allows a sign but no spaces; a value past Long.MAX_VALUE gives j.
     */
    public static long toLong(String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56459")) {
            return ((Long) ipChange.ipc$dispatch("56459", new Object[]{str, Long.valueOf(j)})).longValue();
        } else if (TextUtils.isEmpty(str)) {
            return j;
        } else {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
                return j;
            }
        }
    }
}
