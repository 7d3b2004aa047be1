/*
 * Lists the alarm kinds, each pairing a numeric-string monitor code with a name; the uploader
 * copies both fields into every log entry it queues.
 */
package com.alibaba.android.livestream.urlauth.alarm;

public enum STAlarmPoint {

    LWP_SIGN_ERROR("10001", "LWP_SIGN_ERROR"),

    CARD_ABANDON("10002", "CARD_ABANDON"),

    IMAGE_ERROR("10003", "IMAGE_ERROR"),

    LIVE_ERROR("10004", "LIVE_ERROR"),
    YPS_AUTH_INFO("10005", "YPS_AUTH_INFO"),
    YPS_DECRYPT_KEY("10006", "YPS_DECRYPT_KEY");

    public String monitorCode;
    public String monitorName;

    STAlarmPoint(String monitorCode, String monitorName) {
        this.monitorCode = monitorCode;
        this.monitorName = monitorName;
    }
}
