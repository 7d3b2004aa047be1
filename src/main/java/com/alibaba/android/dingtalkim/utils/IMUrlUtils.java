/*
 * Holds report page addresses, each formed by appending the same report path and query to one of
 * two base addresses; the daily one also inserts a /daily segment.
 */
package com.alibaba.android.dingtalkim.utils;

public class IMUrlUtils {
    private static final String URL_IM_PAGE = "https://chat-site.portal.example";
    private static final String URL_IM_PAGE_PRE = "https://chat-site-pre.staging.example";
    /**
     * 团队日报
     */
    public static final String URL_REPORT_GROUP_ONLINE = URL_IM_PAGE + "/report-h5/index.html?type=2&showmenu=false";
    public static final String URL_REPORT_GROUP_DAILY = URL_IM_PAGE_PRE + "/daily/report-h5/index.html?type=2&showmenu=false";

}
