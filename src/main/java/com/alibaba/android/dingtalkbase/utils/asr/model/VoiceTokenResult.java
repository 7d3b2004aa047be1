/*
 * Carries a voice token reply: an app key, a token, an expiry timestamp and a current time. The
 * reply is filled either by decode, which maps field ids 1 to 4 onto the four private fields, or
 * by create, which builds a copy locally. Callers read it only through the getters. Each method
 * first checks whether a runtime hook is supported for its key; if so, the hook handles the call
 * and the local body never runs.
 */
package com.alibaba.android.dingtalkbase.utils.asr.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class VoiceTokenResult implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * AppKey
     */
    @FieldId(1)
    private String app_key;
    /**
     * 过期时间 时间戳
     */
    @FieldId(2)
    private long expire_time;
    /**
     * Set only through decode with id 3; the create factory never writes it.
     */
    @FieldId(3)
    private long current_time;
    @FieldId(4)
    private String token;

    /**
     * Fills app key, token and expiry only, so current_time on the result stays at its default 0.
     */
    public static VoiceTokenResult create(String appKey, String token, long expireTime){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61472")) {
            return (VoiceTokenResult) change.ipc$dispatch("61472", new Object[]{appKey, token, expireTime});
        }

        VoiceTokenResult result = new VoiceTokenResult();
        result.app_key = appKey;
        result.token = token;
        result.expire_time = expireTime;
        return result;
    }



    @Override
    public void decode(int idx, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61474")) {
            change.ipc$dispatch("61474", new Object[]{this, idx, value});
            return;
        }
        // For ids 2 and 3 the value must be a Long: the cast fails on other types, and unboxing a
        // null throws. Unknown ids are ignored.
        switch (idx) {
            case 1:
                this.app_key = (String) value;
                break;
            case 2:
                this.expire_time = (Long) value;
                break;
            case 3:
                this.current_time = (Long) value;
                break;
            case 4:
                this.token = (String) value;
                break;
        }
    }

    public String getAppKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61477")) {
            return (String) change.ipc$dispatch("61477", new Object[]{this});
        }

        return app_key;
    }

    /**
     * Returns 0 for objects built by create, since only decode sets this field.
     */
    public long getCurrentTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61482")) {
            return (Long) change.ipc$dispatch("61482", new Object[]{this});
        }

        return current_time;
    }

    public long getExpireTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61484")) {
            return (Long) change.ipc$dispatch("61484", new Object[]{this});
        }

        return expire_time;
    }

    public String getToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61486")) {
            return (String) change.ipc$dispatch("61486", new Object[]{this});
        }

        return token;
    }
}
