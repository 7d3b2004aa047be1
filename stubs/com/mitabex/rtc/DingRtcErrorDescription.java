/*
 * Stand-in for com.mitabex.rtc.DingRtcErrorDescription of the vendor RTC SDK: the detail of an
 * engine error. type 0 marks a subscribe error (see DingRtcSubscribeErrorDescription).
 */
package com.mitabex.rtc;

public class DingRtcErrorDescription {
    public static final int TYPE_SUBSCRIBE = 0;

    public int type;
    public int errorCode;
    public String message;

    public DingRtcErrorDescription() {
    }

    public DingRtcErrorDescription(int type, int errorCode, String message) {
        this.type = type;
        this.errorCode = errorCode;
        this.message = message;
    }
}
