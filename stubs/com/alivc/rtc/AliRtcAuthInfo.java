/*
 * Stand-in for com.alivc.rtc.AliRtcAuthInfo of the vendor's alivc RTC SDK: the credentials a
 * client hands to AliRtcEngine.joinChannel (channel, app, user, nonce, token, timestamp and the
 * GSLB server list).
 */
package com.alivc.rtc;

import java.util.Arrays;

public class AliRtcAuthInfo {

    public String channelId;
    public String appId;
    public String userId;
    public String nonce;
    public String token;
    public long timestamp;
    public String[] gslb;

    @Override
    public String toString() {
        // The token is left out so that logging the auth info does not leak it.
        return "AliRtcAuthInfo{channelId=" + channelId
                + ", appId=" + appId
                + ", userId=" + userId
                + ", timestamp=" + timestamp
                + ", gslb=" + Arrays.toString(gslb)
                + '}';
    }
}
