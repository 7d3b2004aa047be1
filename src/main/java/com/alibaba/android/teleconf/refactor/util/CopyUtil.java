/*
 * Puts a string on the system clipboard as plain text and reports whether that worked.
 */
package com.alibaba.android.teleconf.refactor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CopyUtil {
    private static transient IpChange $ipChange;

    public static boolean copyStr(@NonNull Context context, @NonNull String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56150")) {
            // The value returned by ipc$dispatch is cast to Boolean, so whatever handles this id
            // must return one.
            return (Boolean) change.ipc$dispatch("56150", new Object[]{context, str});
        } else {
            // Any exception from the service lookup, the cast or setPrimaryClip is caught, logged
            // at debug level and turned into false, so callers get a result instead of a crash.
            try {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", str));
                return true;
            } catch (Exception e) {
                LogUtil.logD("CopyUtil", "copyStr: " + e.getMessage());
                return false;
            }
        }
    }
}
