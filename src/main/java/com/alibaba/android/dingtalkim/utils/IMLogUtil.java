package com.alibaba.android.dingtalkim.utils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

public class IMLogUtil {

    public static void logDebug(String TAG, String log){
        // the running mode is queried, but the log is traced in every mode
        Doraemon.getRunningMode();
        TraceUtils.trace("im", TAG, StringUtils.getAppendString(TAG, " : ", log));
    }

    /** same as logDebug */
    public static void d(String tag, String log) {
        logDebug(tag, log);
    }

}
