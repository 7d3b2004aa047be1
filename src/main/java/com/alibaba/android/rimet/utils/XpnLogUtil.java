/*
 * Sends a tag and message to TraceUtils.infoOnce under the "base" category, and also to logcat
 * when XpnUtils.isDebug() is true.
 */
package com.alibaba.android.rimet.utils;

import android.util.Log;

import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.IpChange;

public class XpnLogUtil {
    public static transient volatile IpChange $ipChange;

    public static void infoOnce(String tag, String log){
        IpChange i = $ipChange;
        // When $ipChange is set, the call and its two arguments go to ipc$dispatch instead, and
        // nothing is logged here.
        if (i != null && (i instanceof IpChange)){
            i.ipc$dispatch("infoOnce.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{tag, log});
        } else {
            if (XpnUtils.isDebug()){
                Log.d(tag, log);
            }
            TraceUtils.infoOnce(tag, log , "base");
        }
    }
}
