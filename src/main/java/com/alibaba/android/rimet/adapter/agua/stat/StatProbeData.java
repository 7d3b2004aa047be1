/*
 * Gson-mapped probe payload in which the short JSON keys de, np and tid fill delay (seconds),
 * namespace and taskId.
 */
package com.alibaba.android.rimet.adapter.agua.stat;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StatProbeData {
    @SerializedName("de")
    public int delay;
    @SerializedName("np")
    public String namespace;
    @SerializedName("tid")
    public String taskId;
}
