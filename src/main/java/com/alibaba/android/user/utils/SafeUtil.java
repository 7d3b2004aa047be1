/*
 * Fetches the security token for a context and turns any exception from the lookup into a fixed
 * fallback string, so callers never see that exception.
 */
package com.alibaba.android.user.utils;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.SecurityUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SafeUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static String getSecurityToken(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79423")) {
            return (String) ipChange.ipc$dispatch("79423", new Object[]{context});
        }
        try {
            return SecurityUtil.getUmidSecurityTokenThrowException(context);
        } catch (Exception e) {
            // Asserts on the exception and writes its stack text to the login trace, then returns
            // the constant token instead of throwing.
            DDAssert.fail(e);
            UserTraceUtil.traceLogin("getSecurityToken", "getSecurityToken Exception:" + CommonUtils.getStackMsg(e));
            return "000000000000000000000000";
        }
    }
}
