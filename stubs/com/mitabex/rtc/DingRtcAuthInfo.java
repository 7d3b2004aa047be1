/*
 * Stand-in for com.mitabex.rtc.DingRtcAuthInfo of the vendor RTC SDK: the credentials handed to
 * DingRtcEngine.joinChannel.
 */
package com.mitabex.rtc;

public class DingRtcAuthInfo {
    public String channelId;
    public String appId;
    public String userId;
    public String token;
    public String gslbServer;
    public long timestamp;

    @Override
    public String toString() {
        // The token is left out so it never reaches a log line.
        return "DingRtcAuthInfo{channelId='" + channelId + "', appId='" + appId + "', userId='" + userId
                + "', gslbServer='" + gslbServer + "', timestamp=" + timestamp + '}';
    }
}
