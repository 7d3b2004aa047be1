/*
 * Static string helpers that pass equality and emptiness checks to Android's TextUtils. Each call
 * is first offered to a replacement held in $ipChange under its string id.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StringUtils {
    private static transient IpChange $ipChange;

    /**
     * Throwing here means the helper can never be instantiated, even through reflection.
     */
    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * Tolerates null: two nulls compare equal, and a null against a non-null sequence gives false.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (AndroidInstantRuntime.support($ipChange, "38925")) {
            return ((Boolean) $ipChange.ipc$dispatch("38925", new Object[]{a, b})).booleanValue();
        } else {
            return TextUtils.equals(a, b);
        }
    }

    /**
     * True for null or a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence a) {
        if (AndroidInstantRuntime.support($ipChange, "38938")) {
            return ((Boolean) $ipChange.ipc$dispatch("38938", new Object[]{a})).booleanValue();
        } else {
            return TextUtils.isEmpty(a);
        }
    }
}
