package com.alibaba.android.search.utils;

import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Trace log of the search pages (module "search"): callers pass the message builder, this builds
 * it with the search biz type and writes it at info or error level.
 */
public class SearchTraceHelper {

    private static final String MODULE = "search";

    private SearchTraceHelper() {
    }

    public static void info(String tag, TOCTrackerMsgBean.Builder builder) {
        if (builder == null) {
            return;
        }
        TOCTracker.code(MODULE, tag, TOCTrackerLevel.INFO, builder.setBizType(MODULE).build());
    }

    public static void error(String tag, TOCTrackerMsgBean.Builder builder) {
        if (builder == null) {
            return;
        }
        TOCTracker.error(MODULE, tag, builder.setBizType(MODULE).build());
    }
}
