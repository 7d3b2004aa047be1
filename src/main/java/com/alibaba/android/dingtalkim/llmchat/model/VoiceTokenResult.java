/*
 * Holds a decoded voice-token response: ids 1 to 4 map to the app key, the expiry time, the
 * current time and the token. Each getter returns its field unchanged. Unknown ids are ignored.
 * The two time fields stay 0 and the strings stay null until decoded.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 语音 token 返回结果
 */
public class VoiceTokenResult implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    private String app_key;

    @FieldId(2)
    private long expire_time;

    @FieldId(3)
    private long current_time;

    @FieldId(4)
    private String token;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80310")) {
            change.ipc$dispatch("80310", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                app_key = (String) value;
                break;
            case 2:
                // The cast to Long is unboxed into a primitive long. A null value throws
                // NullPointerException, and a boxed Integer throws ClassCastException. The same
                // applies to field 3 below.
                expire_time = (Long) value;
                break;
            case 3:
                current_time = (Long) value;
                break;
            case 4:
                token = (String) value;
                break;
        }
    }

    /**
     * The getters give camelCase names to the snake_case fields. Callers must null-check the
     * strings, because decode may never have set them.
     */
    public String getAppKey() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80312")) {
                return (String) change.ipc$dispatch("80312", new Object[]{this});
            }
        return app_key; }
    public long getCurrentTime() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80313")) {
                return ((Long) change.ipc$dispatch("80313", new Object[]{this})).longValue();
            }
        return current_time; }
    public long getExpireTime() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80314")) {
                return ((Long) change.ipc$dispatch("80314", new Object[]{this})).longValue();
            }
        return expire_time; }
    public String getToken() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80315")) {
                return (String) change.ipc$dispatch("80315", new Object[]{this});
            }
        return token; }
}
