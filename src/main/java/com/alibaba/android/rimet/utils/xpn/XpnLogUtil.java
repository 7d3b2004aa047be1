/*
 * Passes a tag and message, with the fixed category "base", to the wukong analytics
 * TraceUtils.infoOnce in any build mode.
 */
package com.alibaba.android.rimet.utils.xpn;

import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class XpnLogUtil {
    private static transient IpChange $ipChange;

    public static void infoOnce(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "25005")) {
            $ipChange.ipc$dispatch("25005", new Object[]{str, str2});
        } else {
            XpnUtils.isDebug();
            TraceUtils.infoOnce(str, str2, "base");
        }
    }
}
