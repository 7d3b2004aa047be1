/*
 * Formats a message with String.format and passes it to TraceUtils.trace along with a module name
 * and the "dingtalkbase" tag. traceCustomTheme is the public entry point and fixes the module to
 * "custom_theme".
 */
package com.alibaba.android.dingtalkbase;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DingtalkBaseTraceUtils {
    private static transient IpChange $ipChange;

    public class MODULE {
        public static final String CUSTOM_THEME = "custom_theme";
    }

    public class TAG {
        public static final String DEFAULT = "dingtalkbase";
    }

    private static void traceDingtalkBase(String str, String str2, Object... objArr) {
        if (AndroidInstantRuntime.support($ipChange, "18498")) {
            $ipChange.ipc$dispatch("18498", new Object[]{str, str2, objArr});
        } else if (!TextUtils.isEmpty(str2)) {
            TraceUtils.trace(str, "dingtalkbase", String.format(str2, objArr));
        }
    }

    public static void traceCustomTheme(String str, Object... objArr) {
        if (AndroidInstantRuntime.support($ipChange, "18537")) {
            $ipChange.ipc$dispatch("18537", new Object[]{str, objArr});
        } else {
            // Example: traceCustomTheme("load %s", "dark") calls TraceUtils.trace("custom_theme",
            // "dingtalkbase", "load dark").
            traceDingtalkBase(MODULE.CUSTOM_THEME, str, objArr);
        }
    }
}
