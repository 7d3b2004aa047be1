package com.alivc.live.conf.data;

import java.util.Arrays;

/**
 * The fields are public as well as having setters, so they can change without any setter being
 * called. No value is checked.
 */
public class AlivcVideoConfUserInfo {
    public String mConferenceId;
    public String mUserId;
    public String mAppId;
    public String mNonce;
    /**
     * Stays 0 until set.
     */
    public long mTimestamp;
    public String mSession;
    public String mToken;
    /**
     * May be null. The array is held by reference, not copied.
     */
    public String[] mGslb;

    /**
     * 获取app id
     * @return app id
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取会议id
     * @return 会议id
     */
    public String getConferenceId() {
        return mConferenceId;
    }

    /**
     * 获取Gslb
     * @return Gslb
     */
    public String[] getGslb() {
        // Returns the stored array itself, so changes the caller makes to it show up here.
        return mGslb;
    }

    /**
     * 获取nonce
     * @return nonce
     */
    public String getNonce() {
        return mNonce;
    }

    /**
     * 获取session
     * @return session
     */
    public String getSession() {
        return mSession;
    }

    /**
     * 获取timestamp
     * @return timestamp
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * 获取token
     * @return token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 获取用户id
     * @return 用户id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * 设置AppId
     * @param appId AppId
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * 设置会议id
     * @param conferenceId 会议id
     */
    public void setConferenceId(String conferenceId) {
        mConferenceId = conferenceId;
    }

    /**
     * 设置Gslb
     * @param gslb Gslb
     */
    public void setGslb(String[] gslb) {
        // Keeps the caller's array, so later edits to it also change this object.
        mGslb = gslb;
    }

    /**
     * 设置nonce
     * @param nonce nonce
     */
    public void setNonce(String nonce) {
        mNonce = nonce;
    }

    /**
     * 设置session
     * @param session session
     */
    public void setSession(String session) {
        mSession = session;
    }

    /**
     * 设置timestamp
     * @param timestamp timestamp
     */
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * 设置token
     * @param token token
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * 设置用户id
     * @param userId userId
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Prints every field, including nonce, session and token. Arrays.toString prints "null" for a
     * null gslb instead of throwing.
     */
    @Override
    public String toString() {
        return "AlivcVideoConfUserInfo{" +
                "mConferenceId='" + mConferenceId + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mNonce='" + mNonce + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mSession='" + mSession + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mGslb=" + Arrays.toString(mGslb) +
                '}';
    }
}
