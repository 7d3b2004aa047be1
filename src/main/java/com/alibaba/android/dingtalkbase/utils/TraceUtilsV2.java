/*
 * Routes tracking events to TOCTracker under a fixed module tag, with one Info and one Error
 * static method per module. Each method checks the message bean with AssertUtil.mustNotNull, then
 * calls TOCTracker.code with its module constant and the caller's code. The Error variants pass
 * TOCTrackerLevel.ERROR, while the Info variants use the overload that takes no level. The static
 * sModules set gathers all fourteen module tags so includeModule can tell whether a string is one
 * of them. No other state is held, and calls need no particular order.
 */
package com.alibaba.android.dingtalkbase.utils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds only static members; it is final but declares no constructor, so the implicit public one
 * remains.
 */
public final class TraceUtilsV2 {
    /**
     * Module tags passed as the first argument to TOCTracker.code. The tracker receives the string
     * values, not the constant names, so MODULE_NETWORK sends "Net" and MODULE_DEFAULT sends
     * "Trace".
     */
    public static final String MODULE_FEEDS = "Feed";
    public static final String MODULE_LAUNCH = "Launch";
    public static final String MODULE_NETWORK = "Net";
    public static final String MODULE_MEDIA = "Media";
    public static final String MODULE_WEB = "Web";
    public static final String MODULE_FLUTTER = "Flutter";
    public static final String MODULE_TINY_APP = "TinyApp";
    public static final String MODULE_SYSTEM = "System";
    public static final String MODULE_AGUA = "Agua";
    public static final String MODULE_PUSH ="Push";
    public static final String MODULE_IM ="IM";
    public static final String MODULE_DEFAULT = "Trace";
    public static final String MODULE_USER ="UserCenter";
    public static final String MODULE_3_RD ="3rd";


    /**
     * Filled once in the static block below. HashSet compares with equals, so lookups are exact
     * and case-sensitive; any new MODULE_ constant must also be added there or includeModule will
     * reject it.
     */
    public static final Set<String> sModules = new HashSet<>();

    static {
        // Adds all fourteen constants; the order of adds has no effect, since the set keeps no
        // order and would drop duplicates.
        sModules.add(MODULE_FEEDS);
        sModules.add(MODULE_LAUNCH);
        sModules.add(MODULE_MEDIA);
        sModules.add(MODULE_NETWORK);
        sModules.add(MODULE_WEB);
        sModules.add(MODULE_FLUTTER);
        sModules.add(MODULE_TINY_APP);
        sModules.add(MODULE_SYSTEM);
        sModules.add(MODULE_AGUA);
        sModules.add(MODULE_PUSH);
        sModules.add(MODULE_IM);
        sModules.add(MODULE_DEFAULT);
        sModules.add(MODULE_USER);
        sModules.add(MODULE_3_RD);
    }


    /**
     * Info entry for the "Feed" tag; only the bean is checked, and code is forwarded unchanged
     * even when null.
     */
    public static final void feedsInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_FEEDS, code, tocTrackerMsgBean);
    }

    /**
     * Same as feedsInfo, but selects the four-argument TOCTracker.code overload with
     * TOCTrackerLevel.ERROR; every Error method differs from its Info partner in exactly this way.
     */
    public static final void feedsError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_FEEDS, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void launchInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_LAUNCH, code, tocTrackerMsgBean);
    }

    public static final void launchError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_LAUNCH, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void mediaInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_MEDIA, code, tocTrackerMsgBean);
    }

    public static final void mediaError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_MEDIA, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    /**
     * The method prefix is netWork, but the tag sent is "Net".
     */
    public static final void netWorkInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_NETWORK, code, tocTrackerMsgBean);
    }

    public static final void netWorkError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_NETWORK, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void webInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_WEB, code, tocTrackerMsgBean);
    }

    public static final void webError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_WEB, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void flutterInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_FLUTTER, code, tocTrackerMsgBean);
    }

    public static final void flutterError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_FLUTTER, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void tinyAppInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_TINY_APP, code, tocTrackerMsgBean);
    }

    public static final void tinyAppError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_TINY_APP, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void systemInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_SYSTEM, code, tocTrackerMsgBean);
    }

    public static final void systemError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_SYSTEM, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void aguaInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_AGUA, code, tocTrackerMsgBean);
    }

    public static final void aguaError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_AGUA, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void pushInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_PUSH, code, tocTrackerMsgBean);
    }

    public static final void pushError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_PUSH, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    public static final void imInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_IM, code, tocTrackerMsgBean);
    }

    public static final void imError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_IM, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

    /**
     * Sends under MODULE_DEFAULT, so the tag that reaches the tracker is "Trace".
     */
    public static final void traceInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_DEFAULT, code, tocTrackerMsgBean);
    }

    public static final void traceError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_DEFAULT, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }


    /**
     * The user methods send the tag "UserCenter", so the method prefix and the tracked tag differ.
     */
    public static final void userInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_USER, code, tocTrackerMsgBean);
    }

    public static final void userError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_USER, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }

   /**
    * Sends under the tag "3rd"; the prefix spells the digit out because a Java identifier cannot
    * start with one.
    */
   public static final void threeRdInfo(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean){
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_3_RD, code, tocTrackerMsgBean);
   }

    public static final void threeRdError(String code, @NonNull TOCTrackerMsgBean tocTrackerMsgBean){
        AssertUtil.mustNotNull(tocTrackerMsgBean);
        TOCTracker.code(MODULE_3_RD, code, TOCTrackerLevel.ERROR, tocTrackerMsgBean);
    }


    public static final boolean includeModule(@NonNull String module) {
        return sModules.contains(module);
    }

}
