/*
 * Holds three boolean switches for statistics reporting, which init() reads once from the
 * ST_UTConfig namespace through ajn.a_2.a, each passed true as its third argument. enableUTEvent
 * and enableAppMonitor each combine their own switch with the master UT switch, so turning UT off
 * disables both. Until init runs, all three fields stay false, so every query returns false. When
 * $ipChange is set, each method passes its signature string to ipc$dispatch and returns that
 * result instead.
 */
package com.alibaba.doraemon.impl.statistics.config;

import com.android.alibaba.ip.runtime.IpChange;

import unnamed.ajn;

public class UTAguaConfig {

    public static transient volatile IpChange $ipChange;
    private static final String KEY_ENABLE_APP_MONITOR = "enable_monitor";
    private static final String KEY_ENABLE_UT = "enable";
    private static final String KEY_ENABLE_UT_EVENT = "enable_event";
    private static final String NAMESPACE = "ST_UTConfig";

    /**
     * Master switch that both enableUTEvent and enableAppMonitor require alongside their own flag.
     */
    private static boolean sEnableUT;

    private static boolean sEnableUtEvent;
    private static boolean sEnableAppMonitor;

    public static void init() {
        IpChange ipChange = UTAguaConfig.$ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("init.()V", new Object[0]);
        } else {
            initData();
        }
    }

    /**
     * Overwrites all three fields on each call, so calling init again picks up the current lookup
     * values.
     */
    private static void initData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("initData.()V", new Object[0]);
        } else {
            sEnableUT = ajn.a_2.a.a(NAMESPACE, KEY_ENABLE_UT, Boolean.valueOf(true)).booleanValue();
            sEnableUtEvent = ajn.a_2.a.a(NAMESPACE, KEY_ENABLE_UT_EVENT, Boolean.valueOf(true)).booleanValue();
            sEnableAppMonitor = ajn.a_2.a.a(NAMESPACE, KEY_ENABLE_APP_MONITOR, Boolean.valueOf(true)).booleanValue();
        }
    }

    public static boolean enableUT() {
        IpChange ipChange = $ipChange;
        return ipChange != null && (ipChange instanceof IpChange) ? ((Boolean) ipChange.ipc$dispatch("enableUT.()Z", new Object[0])).booleanValue() : sEnableUT;
    }

    public static boolean enableUTEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("enableUTEvent.()Z", new Object[0])).booleanValue();
        }
        // Example: with enable true and enable_event false this returns false, and with enable
        // false it returns false whatever enable_event holds.
        if (!sEnableUT || !sEnableUtEvent) {
            return false;
        }
        return true;
    }

    public static boolean enableAppMonitor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("enableAppMonitor.()Z", new Object[0])).booleanValue();
        }
        // Same rule as enableUTEvent, using enable_monitor as the second switch.
        if (!sEnableUT || !sEnableAppMonitor) {
            return false;
        }
        return true;
    }
}
