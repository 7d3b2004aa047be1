/*
 * Builds an alarm message tagged with source "alpha" from one of the AlarmType codes and hands it
 * to the shared AlarmReporter instance.
 */
package com.alibaba.android.dingtalk.alpha.common;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlarmMessage;
import unnamed.AlarmReporter;

public final class VipAlarm {
    public static void sendAlarm(AlarmType alarmType, Map<String, String> extra) {
        // A null type sends nothing at all.
        if (alarmType != null) {
            AlarmMessage alarmMessage = new AlarmMessage();
            alarmMessage.source = "alpha";
            alarmMessage.code = alarmType.mValue;
            alarmMessage.description = alarmType.mDesc;
            // The extra entries are copied into a new map, so later changes to the caller's map do
            // not reach the message. With null extra, the field is left unset.
            if (extra != null) {
                alarmMessage.extra = new HashMap<>();
                alarmMessage.extra.putAll(extra);
            }
            AlarmReporter.getInstance().report(alarmMessage);
        }
    }

    /**
     * Each failure kind carries a numeric code from 6500 to 6504 and a short description, which
     * sendAlarm copies into the message's code and description.
     */
    public enum AlarmType {
        ALARM_BIND_FAIL(6500, "bind fail"),
        ALARM_QUICK_CONNECT_FAIL(6501, "quick_connect_fail"),
        ALARM_GET_SSID_OR_PSK_FAIL(6502, "get_ssid_or_psk_fail"),
        ALARM_GET_DEVICE_INFO_FAIL(6503, "get_device_info_fail"),
        ALARM_MESH_FAIL(6504, "mesh_fail");
        
        String mDesc;
        int mValue;

        AlarmType(int value, String desc) {
            this.mValue = value;
            this.mDesc = desc;
        }
    }
}
