/*
 * Singleton accepting alarms either as an STAlarmPoint or as a raw code and name; the enum form
 * unpacks both fields and delegates.
 */
package com.alibaba.android.uc.base.stastistic.alarm;

import org.json.JSONObject;

public class STAlarmUpLoader {

    public static STAlarmUpLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void post(STAlarmPoint alarmPoint, JSONObject params) {
        post(alarmPoint.monitorCode, alarmPoint.monitorName, params);
    }

    public void post(String monitorCode, String monitorName, JSONObject params) {
        // 当前不做任何上报
    }

    private STAlarmUpLoader() {}
    /**
     * The holder class is initialized on the first getInstance call, so INSTANCE is built lazily
     * without explicit synchronization.
     */
    private static final class InstanceHolder {
        static final STAlarmUpLoader INSTANCE = new STAlarmUpLoader();
    }
}
