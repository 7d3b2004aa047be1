package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Red-packet-bomb details of a cluster; type "selfHappy" marks a bomb the sender opened for themself.
 */
public class RedPacketBombExt implements Serializable {

    private static final long serialVersionUID = 103852450055575L;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("bombId")
    public String bombId;
}
