/*
 * Stand-in for com.mitabex.rtc.DingRtcSubscribeErrorDescription of the vendor RTC SDK: a
 * subscribe error (type 0) with the uid whose stream could not be subscribed.
 */
package com.mitabex.rtc;

public class DingRtcSubscribeErrorDescription extends DingRtcErrorDescription {
    public String subscribeUid;

    public DingRtcSubscribeErrorDescription() {
        this.type = TYPE_SUBSCRIBE;
    }

    public DingRtcSubscribeErrorDescription(int errorCode, String message, String subscribeUid) {
        super(TYPE_SUBSCRIBE, errorCode, message);
        this.subscribeUid = subscribeUid;
    }
}
