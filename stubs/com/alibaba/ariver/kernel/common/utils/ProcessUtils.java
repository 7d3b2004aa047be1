/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served): the process's application context (the one the framework was started with).
 */
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

import com.mpaas.framework.adapter.api.MPFramework;

public class ProcessUtils {

    public static Context getContext() {
        return MPFramework.getApplicationContext();
    }
}
