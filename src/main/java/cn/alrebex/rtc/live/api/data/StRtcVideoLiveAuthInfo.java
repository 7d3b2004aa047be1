/*
 * Mutable holder for the credentials used to join a channel. StRtcVideoLiveChatImpl.joinChat
 * copies channelId, appId, userId, token and gslb into the engine's auth object and rejects the
 * call if any of those five is empty. If they all pass, it keeps this instance so that getAuthInfo
 * and getUserId can return it later.
 */
package cn.alrebex.rtc.live.api.data;

public class StRtcVideoLiveAuthInfo {

    private String channelId;
    private String userId;
    private String appId;
    private String token;
    private String gslb;
    /**
     * Carried and printed by toString, but joinChat does not copy it into the engine auth object,
     * so its value has no effect on joining.
     */
    private long timestamp;


    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGslb() {
        return gslb;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGslb(String gslb) {
        this.gslb = gslb;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "StRtcVideoLiveAuthInfo{" +
                "channelId='" + channelId + '\'' +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                ", token='" + token + '\'' +
                ", gslb='" + gslb + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
