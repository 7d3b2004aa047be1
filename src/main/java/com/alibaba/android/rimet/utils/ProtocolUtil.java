/*
 * Answers two questions about the current user. isProtocolAgreed returns LoginUtils' answer to
 * whether the protocol has been agreed to. getFullPhone joins the profile's state code and the
 * current mobile into "+code-number", returning an empty string when either part is missing.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.login.LoginUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ProtocolUtil {
    public static final String TAG = "ProtocolUtil";
    private static transient IpChange $ipChange;

    public static boolean isProtocolAgreed() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "18676")) {
            return ((Boolean) ipChange2.ipc$dispatch("18676", new Object[0])).booleanValue();
        }
        boolean hasAgreed = LoginUtils.hasAgreeWithProtocol();
        StringBuilder sb = new StringBuilder();
        sb.append("hasAgreed:");
        sb.append(hasAgreed);
        return hasAgreed;
    }

    public static String getFullPhone() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "18541")) {
            return (String) ipChange2.ipc$dispatch("18541", new Object[0]);
        }
        String currentMobile = UserEngine.getInstance().getCurrentMobile();
        // A missing profile extension gives an empty code; a null stateCode field is also caught
        // by the isEmpty test below.
        String stateCode = UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null ? UserEngine.getInstance().getCurrentUserProfileExtentionObject().stateCode : "";
        if (TextUtils.isEmpty(currentMobile) || TextUtils.isEmpty(stateCode)) {
            TraceUtils.trace("general", TAG, "moble or stateCode is null");
            return "";
        }
        // Adds a plus sign only if one is not already there, so "86" and "+86" give the same
        // result.
        if (!stateCode.startsWith("+")) {
            stateCode = StringUtils.getAppendString("+", stateCode);
        }
        // Example: code "86" and mobile "12345" give "+86-12345".
        String ret = StringUtils.getAppendString(stateCode, "-", currentMobile);
        StringBuilder sb = new StringBuilder();
        sb.append("currentMobile:");
        sb.append(ret);
        return ret;
    }
}
