/*
 * Stand-in for the mPaaS multimedia service's helpers (com.alipay.android.phone.mobilecommon, the
 * maker's SDK; not served): the application context.
 */
package com.alipay.android.phone.mobilecommon.multimedia.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public class Utils {
    public static Context getContext() {
        return ProcessUtils.getContext();
    }
}
