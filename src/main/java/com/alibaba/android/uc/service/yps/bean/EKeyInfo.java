/*
 * Holds an HLS key response as two strings that Gson maps from the JSON fields "eKey" and "key";
 * toString prints both.
 */
package com.alibaba.android.uc.service.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

/**
 * hls密钥返回对象实体
 */
public class EKeyInfo {
    private static transient IpChange $ipChange;

    @SerializedName("eKey")
    public String eKey;

    @SerializedName("key")
    public String key;

    /**
     * Public no-argument constructor leaves both fields null until they are assigned or filled by
     * deserialisation.
     */
    public EKeyInfo() {
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100002")) {
            return (java.lang.String) change.ipc$dispatch("100002", new java.lang.Object[]{this});
        }
        // Null fields print as the text null, and both values appear verbatim.
        return "EKeyInfo{" +
                "eKey='" + eKey + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

}
