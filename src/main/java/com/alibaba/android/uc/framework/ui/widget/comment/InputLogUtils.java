/*
 * Thin wrappers that send error and info logs to RLog under the shared tag CommentInput, with the
 * caller's name and message.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import com.calteno.open.rlog.RLog;

public class InputLogUtils {

    private static final String PREFIX = "CommentInput";

    public static void e(String name, String info) {
        RLog.e(PREFIX, name, info);
    }

    public static void i(String name, String info) {
        RLog.i(PREFIX, name, info);
    }
}
