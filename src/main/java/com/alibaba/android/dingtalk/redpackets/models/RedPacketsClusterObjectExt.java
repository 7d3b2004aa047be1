/*
 * Holds the typed extensions parsed from a cluster's ext JSON, each under its own key; any key
 * missing from the JSON leaves its field null.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsMessageBodyExt;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketBombExt;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedPacketsClusterObjectExt implements Serializable {
    @Expose()
    @SerializedName("festival_red_packet")
    public FestivalRedPacketsMessageBodyExt festivalRedPacket;

    @Expose()
    @SerializedName("enterprise_new_red_packet")
    public EnterpriseB2CRedPpacketsMessageBodyExt enterpriseB2CRedPacket;
    @Expose()
    @SerializedName("redPacketBomb")
    public RedPacketBombExt redPacketBomb;
}
