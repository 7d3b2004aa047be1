/*
 * Holds the credentials used to join a channel: channel, user and application IDs, a token, a gslb
 * string and a timestamp. Each field is set and read through plain accessors with no checks.
 */
package cn.alrebex.rtc.conf.api.data;

/**
 * 鉴权信息
 */
public class StRtcVideoConfAuthInfo {

    /**
     * 频道ID
     */
    private String channelId;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 身份信息
     */
    private String token;

    /**
     * 动态Gslb
     */
    private String gslb;

    /**
     * 鉴权时间戳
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

    /**
     * Returns 0 until setTimestamp is called, because the primitive long has no initializer.
     */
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
        // Prints every field, token included, with string fields in single quotes, so an unset
        // string field shows as 'null'.
        return "StRtcVideoConfAuthInfo{" +
                "channelId='" + channelId + '\'' +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                ", token='" + token + '\'' +
                ", gslb='" + gslb + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
