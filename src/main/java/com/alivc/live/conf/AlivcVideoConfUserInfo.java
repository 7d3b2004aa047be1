/*
 * Holds the values a user needs to join a conference: conference id, user id, app id, nonce,
 * timestamp, session, token and an array of gslb strings. The fields are public, so code may read
 * or assign them directly, which skips the $ipChange check that each getter and setter performs.
 * When that static hook is non-null, each accessor forwards to ipc$dispatch with a descriptor key
 * and returns the hook's result instead of touching the field; otherwise it plainly reads or
 * writes the field.
 */
package com.alivc.live.conf;

import com.android.alibaba.ip.runtime.IpChange;

public class AlivcVideoConfUserInfo {
    /**
     * Shared by all instances; setting it reroutes every accessor call below at once, while direct
     * field access is unaffected.
     */
    public static transient volatile IpChange $ipChange;
    public String mConferenceId;//会议id
    public String mUserId;//user id
    public String mAppid;//应用appid
    public String mNonce;//nonce
    /**
     * Starts at 0 until setTimestamp is called or the field is assigned.
     */
    public long mTimestamp;//时间戳
    public String mSession;//session
    public String mToken;//token
    /**
     * Stays null until setGslb is called or the field is assigned; no length rule is checked here.
     */
    public String[] mGslb;//gslb

    public String getConferenceId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // For this getter the key is getConferenceId.()Ljava/lang/String;, naming no
            // parameters and a String result.
            return (String) ipChange.ipc$dispatch("getConferenceId.()Ljava/lang/String;", new Object[]{this});
        }
        return mConferenceId;
    }

    public void setConferenceId(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setConferenceId.(Ljava/lang/String;)V", new Object[]{this, conferenceId});
            return;
        }
        this.mConferenceId = conferenceId;
    }

    public String getUserId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getUserId.()Ljava/lang/String;", new Object[]{this});
        }
        return mUserId;
    }

    public void setUserId(String userId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setUserId.(Ljava/lang/String;)V", new Object[]{this, userId});
            return;
        }
        this.mUserId = userId;
    }

    public String getAppid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getAppid.()Ljava/lang/String;", new Object[]{this});
        }
        return mAppid;
    }

    public void setAppid(String appid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setAppid.(Ljava/lang/String;)V", new Object[]{this, appid});
            return;
        }
        this.mAppid = appid;
    }

    public String getNonce() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getNonce.()Ljava/lang/String;", new Object[]{this});
        }
        return mNonce;
    }

    public void setNonce(String nonce) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setNonce.(Ljava/lang/String;)V", new Object[]{this, nonce});
            return;
        }
        this.mNonce = nonce;
    }

    public long getTimestamp() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The hook result is cast to Number and narrowed with longValue, so it may return any
            // Number subtype; an Integer 5, for example, becomes 5L. A null result throws
            // NullPointerException here.
            return ((Number) ipChange.ipc$dispatch("getTimestamp.()J", new Object[]{this})).longValue();
        }
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The primitive must be boxed to go into the Object array; the descriptor's J marks a
            // long parameter.
            ipChange.ipc$dispatch("setTimestamp.(J)V", new Object[]{this, new Long(timestamp)});
            return;
        }
        this.mTimestamp = timestamp;
    }

    public String getSession() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getSession.()Ljava/lang/String;", new Object[]{this});
        }
        return mSession;
    }

    public void setSession(String session) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setSession.(Ljava/lang/String;)V", new Object[]{this, session});
            return;
        }
        this.mSession = session;
    }

    public String getToken() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getToken.()Ljava/lang/String;", new Object[]{this});
        }
        return mToken;
    }

    public void setToken(String token) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setToken.(Ljava/lang/String;)V", new Object[]{this, token});
            return;
        }
        this.mToken = token;
    }

    public String[] getGslb() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String[]) ipChange.ipc$dispatch("getGslb.()[Ljava/lang/String;", new Object[]{this});
        }
        // Returns the stored array itself, so a caller that changes an element changes this
        // object's array too.
        return mGslb;
    }

    public void setGslb(String[] gslb) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setGslb.([Ljava/lang/String;)V", new Object[]{this, gslb});
            return;
        }
        // Keeps the caller's array reference, so later changes the caller makes to that array show
        // through getGslb.
        this.mGslb = gslb;
    }
}
