/*
 * Sends push trace messages to TraceUtilsV2 under the fixed "feeds" tag, as info or error; the
 * String overload of info wraps the text in a TOCTrackerMsgBean before sending.
 */
package com.alibaba.android.uc.service.push.statistics;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class PushTracker {

    public static final String FEEDS_PUSH_TAG = "feeds";

    public static final void info(@NonNull String tag) {
        TraceUtilsV2.pushInfo(FEEDS_PUSH_TAG, TOCTrackerMsgBean.builder()
            .setMsg(tag)
            .build());
    }

    public static final void info(@NonNull TOCTrackerMsgBean msgBean) {
        TraceUtilsV2.pushInfo(FEEDS_PUSH_TAG, (msgBean));
    }

    public static final void error(@NonNull TOCTrackerMsgBean msgBean) {
        TraceUtilsV2.pushError(FEEDS_PUSH_TAG, (msgBean));
    }
}
