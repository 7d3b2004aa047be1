/*
 * Re-attaches every LinkSpan in a SpannableStringBuilder at the same start, end and flags, and
 * returns the same builder; null is returned unchanged.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.text.SpannableStringBuilder;

import com.alibaba.android.dingtalkim.mdrender.style.LinkSpan;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpannableStringUtils {
    private static transient IpChange $ipChange;

    /**
     * Removing each link span and setting it again places it after the other spans in the
     * builder's insertion order, so it follows them in getSpans results. Its range and flags stay
     * the same.
     */
    public static SpannableStringBuilder increaseLinkPriority(SpannableStringBuilder spannableStringBuilder) {
        if (AndroidInstantRuntime.support($ipChange, "75692")) {
            return (SpannableStringBuilder) $ipChange.ipc$dispatch("75692", new Object[]{spannableStringBuilder});
        } else if (spannableStringBuilder != null) {
            LinkSpan[] linkSpanArr = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), LinkSpan.class);
            if (linkSpanArr != null && linkSpanArr.length > 0) {
                for (LinkSpan linkSpan : linkSpanArr) {
                    int spanStart = spannableStringBuilder.getSpanStart(linkSpan);
                    int spanEnd = spannableStringBuilder.getSpanEnd(linkSpan);
                    int spanFlags = spannableStringBuilder.getSpanFlags(linkSpan);
                    spannableStringBuilder.removeSpan(linkSpan);
                    spannableStringBuilder.setSpan(linkSpan, spanStart, spanEnd, spanFlags);
                }
            }
        }
        return spannableStringBuilder;
    }
}
