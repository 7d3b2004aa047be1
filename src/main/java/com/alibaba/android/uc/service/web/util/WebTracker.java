/*
 * Sends tracker message beans to TraceUtilsV2's web error or info log, always tagged with
 * FEEDS_WEB_TAG.
 */
package com.alibaba.android.uc.service.web.util;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 网页打印标签跟踪器
 */
public class WebTracker {

    /**
     * 网页调试统一使用前缀
     */
    public static final String FEEDS_WEB_TAG = "feeds";

    /**
     * Both methods pass the bean straight through, with no filtering or copying.
     */
    public static final void error(@NonNull TOCTrackerMsgBean trackerMsgBean) {
        TraceUtilsV2.webError(FEEDS_WEB_TAG, trackerMsgBean);
    }

    public static final void info(@NonNull TOCTrackerMsgBean trackerMsgBean) {
        TraceUtilsV2.webInfo(FEEDS_WEB_TAG, trackerMsgBean);
    }

}
