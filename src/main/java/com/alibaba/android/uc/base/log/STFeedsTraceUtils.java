/*
 * String overloads wrap the message in a TOCTrackerMsgBean that has only its message set, then
 * delegate to the bean overloads. Those pass the class name and bean to TraceUtilsV2.feedsError or
 * feedsInfo.
 */
package com.alibaba.android.uc.base.log;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Forwards feeds log messages to {@link TraceUtilsV2}.
 */
public class STFeedsTraceUtils {
    public static void error(String classSimpleName, @NonNull String msg) {
        error(classSimpleName, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void info(String classSimpleName, @NonNull String msg) {
        info(classSimpleName, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void error(String classSimpleName, @NonNull TOCTrackerMsgBean msgBean) {
        TraceUtilsV2.feedsError(classSimpleName, msgBean);
    }

    public static void info(String classSimpleName, @NonNull TOCTrackerMsgBean msgBean) {
        TraceUtilsV2.feedsInfo(classSimpleName, msgBean);
    }
}
