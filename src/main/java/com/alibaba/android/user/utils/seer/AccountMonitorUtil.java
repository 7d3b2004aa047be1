/*
 * Reports the outcome of account operations (mobile change, password change, the Fpw way,
 * report-lost) to the Seer monitor tracker. Each public method builds a new
 * UserAccountMonitorProxy from the shared builder factory, sets one operation's status, and on
 * failure also its error code, then submits it at once. Status "2" marks failure and "1" marks
 * success; no state is kept between calls.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserAccountMonitorProxy;
import com.calteno.open.seer.adapter.Seer;

/**
 * Account监控工具类
 */
public class AccountMonitorUtil {

    /**
     * Every record is tagged with the business "account", so reports from this class stay grouped
     * apart from the friend and login ones.
     */
    private static UserAccountMonitorProxy.Builder createAccountBuilder() {
        return UserAccountMonitorProxy.Builder.create().setBusiness("account");
    }

    /**
     * Failure record: status "2" plus the caller's error code for the mobile change; the other
     * operations' fields are left unset.
     */
    public static void failChangeMobile(String errcode){
        UserAccountMonitorProxy acount = createAccountBuilder().setChangeMobileStatus("2").setChangeMobileErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void failChangePw(String errcode){
        UserAccountMonitorProxy acount = createAccountBuilder().setChangePwStatus("2").setChangePwErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void failFpwWay(String errcode){
        UserAccountMonitorProxy acount = createAccountBuilder().setFpwWayStatus("2").setFpwWayErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void failReportLost(String errcode){
        UserAccountMonitorProxy acount = createAccountBuilder().setReportLostStatus("2").setReportLostErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(acount);
    }

    /**
     * Success record: status "1" only, with no error code field set.
     */
    public static void successChangeMobile(){
        UserAccountMonitorProxy acount = createAccountBuilder().setChangeMobileStatus("1").build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void successChangePw(){
        UserAccountMonitorProxy acount = createAccountBuilder().setChangePwStatus("1").build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void successFpwWay(){
        UserAccountMonitorProxy acount = createAccountBuilder().setFpwWayStatus("1").build();
        Seer.getMonitorTracker().monitor(acount);
    }

    public static void successReportLost(){
        UserAccountMonitorProxy acount = createAccountBuilder().setReportLostStatus("1").build();
        Seer.getMonitorTracker().monitor(acount);
    }
}
