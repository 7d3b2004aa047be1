package com.alibaba.android.livestream.alirtc.data;

/**
 *
 * 用户加入频道的token及其它信息
 *
 */
public class AliRtcLiveStreamUserInfo {
    /**
     * appid，用户Appid
     */
    public String mAppid;
    /**
     * channelid 频道号。
     */
    public String mChannelId;
    /**
     * userId 用户ID。
     */
    public String mUserId;
    /**
     *userName
     */
    public String userName;
    /**
     * nonce 随机字符串
     */
    public String mNonce;
    /**
     * timestamp 时间戳。
     */
    public long mTimestamp;
    /**
     * gslb 地址。
     */
    public String[] mGslb;
    /**
     * token
     */
    public String mToken;
    /**
     * sessionId
     */
    public String mSession;

    /**
     * The fields are public, so these accessors are not the only way they change.
     */
    public String getAppid() {
        return mAppid;
    }

    public void setAppid(String appid) {
        mAppid = appid;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * Returns and stores the caller's array itself, not a copy, so later changes to its elements
     * show through on both sides.
     */
    public String[] getGslb() {
        return mGslb;
    }

    public void setGslb(String[] gslb) {
        mGslb = gslb;
    }

    public String getNonce() {
        return mNonce;
    }

    public void setNonce(String nonce) {
        mNonce = nonce;
    }

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        mSession = session;
    }

    /**
     * mTimestamp is a long that stays 0 until set; nothing here checks it or any other field.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
