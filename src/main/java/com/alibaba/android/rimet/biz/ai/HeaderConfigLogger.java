/*
 * Wraps each message in a TOCTrackerMsgBean and sends it through TraceUtilsV2 at error or info
 * level, always under the fixed "HeaderConfigLogger" category. The two-argument overloads prefix
 * the message with their first argument joined by ": ". AIEntryConfigManager passes
 * getTag(callback) as that first argument, so a null callback logs under its own TAG.
 */
package com.alibaba.android.rimet.biz.ai;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class HeaderConfigLogger {

  public final static String TAG_HOME_SEARCH = "AIHomeSearch";

  public final static String TAG_HOME_NAV = "AIHomeNavi";


  private static TOCTrackerMsgBean buildMsg(String msg) {
    return TOCTrackerMsgBean.builder().setMsg(msg).build();
  }

  private static TOCTrackerMsgBean buildMsgWithReason(String errorReason, String msg) {
    return TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString(errorReason, ": ", msg)).build();
  }

  public static void error(String msg) {
    TraceUtilsV2.traceError("HeaderConfigLogger", buildMsg(msg));
  }


  public static void info(String msg) {
    TraceUtilsV2.traceInfo("HeaderConfigLogger", buildMsg(msg));
  }

  public static void error(String errorReason, String msg) {
    TraceUtilsV2.traceError("HeaderConfigLogger", buildMsgWithReason(errorReason, msg));
  }

  public static void info(String errorReason,String msg) {
    TraceUtilsV2.traceInfo("HeaderConfigLogger", buildMsgWithReason(errorReason, msg));
  }

}
