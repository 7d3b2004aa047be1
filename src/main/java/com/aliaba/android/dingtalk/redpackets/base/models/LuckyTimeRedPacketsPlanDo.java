package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A planned "lucky time" red packet: who sends it, which cluster, and when it opens.
 */
public class LuckyTimeRedPacketsPlanDo implements Serializable {

    private static final long serialVersionUID = 61366900517745574L;

    @Expose
    @SerializedName("senderId")
    public long senderId;

    @Expose
    @SerializedName("clusterid")
    public String clusterid;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("title")
    public String title;
}
