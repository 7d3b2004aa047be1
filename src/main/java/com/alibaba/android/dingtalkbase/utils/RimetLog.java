/*
 * Offers static methods d, e, i, v, w and trace, each taking a string plus a message string or a
 * Throwable. Each one checks whether $ipChange supports its id and, if so, forwards its arguments
 * to ipc$dispatch, and the int methods return that result. Otherwise the int methods return 0,
 * trace simply returns, and nothing is written anywhere.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RimetLog {
    private static transient IpChange $ipChange;

    /**
     * When dispatched, the Object result is cast to Integer and unboxed, so a null or non-Integer
     * result throws. The same holds for e, i, v and w.
     */
    public static int d(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "60004")) {
            return ((Integer) $ipChange.ipc$dispatch("60004", new Object[]{str, str2})).intValue();
        }
        return 0;
    }

    public static int e(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "60006")) {
            return ((Integer) $ipChange.ipc$dispatch("60006", new Object[]{str, str2})).intValue();
        }
        return 0;
    }

    public static int e(String str, Throwable th) {
        if (AndroidInstantRuntime.support($ipChange, "60009")) {
            return ((Integer) $ipChange.ipc$dispatch("60009", new Object[]{str, th})).intValue();
        }
        return 0;
    }

    public static int i(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "60012")) {
            return ((Integer) $ipChange.ipc$dispatch("60012", new Object[]{str, str2})).intValue();
        }
        return 0;
    }

    /**
     * Unlike the other methods, trace returns nothing, so any dispatched result is ignored.
     */
    public static void trace(String str, String str2) {
        if (!AndroidInstantRuntime.support($ipChange, "60014")) {
        } else {
            $ipChange.ipc$dispatch("60014", new Object[]{str, str2});
        }
    }

    public static int v(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "60019")) {
            return ((Integer) $ipChange.ipc$dispatch("60019", new Object[]{str, str2})).intValue();
        }
        return 0;
    }

    public static int w(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "60021")) {
            return ((Integer) $ipChange.ipc$dispatch("60021", new Object[]{str, str2})).intValue();
        }
        return 0;
    }
}
