/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not
 * served): the application context.
 */
package com.mpaas.mriver.resource.api.util;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public class MRAppUtil {
    public static Context getAppContext() {
        return ProcessUtils.getContext();
    }
}
