/*
 * Loads a native library when the class initializes and declares one native logging entry point.
 */
package com.renretra.tv.lib.ali_tvsharelib.jni;

import com.alibaba.android.rimet.aop.SystemClazzUtil;

public class AliTvShareLib {
    static {
        SystemClazzUtil.loadLibraryCalled("ali_tvsharelib");
    }

    public native static void native_log(int level, String tag, String msg);
}
