/*
 * Statistics entry point whose tracking, page, click, init and login calls all return without
 * doing anything. Only the user id and the Context are kept, in static fields. getVersionName
 * reads the app version through the stored Context, so setContext must come first. Query methods
 * return fixed values: an empty map, an empty spm string and a false debug flag.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import java.util.Collections;
import java.util.Map;

@Deprecated
public class DoraemonUT {

    private static String                sCurrentUserId;
    private static Context               sContext;

    /**
     * This flag is public, and nothing in this class assigns it, so it keeps Java's default of
     * false unless set elsewhere.
     */
    public static boolean                sHasUTPkg;

    public static String getCurrentUserId() {

        return sCurrentUserId;
    }

    /**
     * Ignores its argument and always returns an immutable empty map.
     */
    private static Map<String, String> getUtMap(Object obj) {
        return Collections.emptyMap();
    }

    /**
     * sContext is dereferenced directly, so calling this before setContext throws a
     * NullPointerException.
     */
    private static String getVersionName() {
        try {
            return sContext.getPackageManager().getPackageInfo(
                    sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a fixed version string when the package manager does not know this
            // package.
            return "1.0.0";
        }
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setCurrentUserId(String currentUserId) {
        sCurrentUserId = currentUserId;
    }

    /**
     * This and the other event methods below take their arguments but record and forward nothing.
     */
    public static void ctrlClicked(String pageName, String logKey, Map<String, String> args) {
        return;
    }


    public static void ctrlClicked(String pageName, Map<String, String> args) {
        return;
    }

    private static void ctrlClickedWithBtn(String spm, Map<String, String> params) {
        return;

    }

    public static void customEvent(String arg0, String arg1, Map<String, String> params) {
        return;
    }

    public static void enterPage(Object activityObj, String spm) {
        return;
    }

    public static void enterPage(Object activityObj, String spm, Map<String, String> params) {
        return;

    }

    /**
     * Always reports no cached spm.
     */
    public static String getCachedClickedSpm() {
    	 return "";
    }

    public static void initMotu(String appkey, String appVersion, int buildId, String channelPID,
                                String ttid, String utAppKey) {
        return;
    }

    public static void initMotuCrashReporter(int crashLevel, String appkey, String ttid,
                                             String appVersion, String channelPID, String uid) {
        return;

    }

    public static void initUT(Application context, String appkey, int buildId, String apVersoin,
                              String channelPID) {
        return;

    }

    /**
     * Always false, because setDebugStatistics2Log discards the value it is given.
     */
    public static boolean isDebugStatistics2Log() {
        return false;
    }

    public static void itemClicked(String arg0, String arg1, Map<String, String> params) {

    }

    public static void itemClicked(String arg0, Map<String, String> params) {

    }

    public static void leavePage(Object activityObj, String spm) {

    }

    public static void leavePage(Object activityObj, String spm, Map<String, String> params) {

    }

    public static void loginFail(String code, String errorMessageFormat, String spm,
                                 String userId, Map<String, String> params) {
        return;

    }

    public static void setDebugStatistics2Log(boolean enable) {
    }

    public static void trackPageEnter(Object activity, String spm, Bundle bundle) {
        return;
    }

    public static void updatePageSpmCnt(Object activity, String spm) {

    }

    public static void updateUserAccount(String nick) {

    }

    public static void uploadClickProps(View view, String abTestBranch, Map<String, String> moreProps,
                                        String spm) {

    }

    private static void warnNoUTModule() {
    }
}
