package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A festival entrance of the "red packet bomb" kind: sending it triggers the bomb animation for the receivers.
 */
public class RedBombEntrance extends FestivalRedPacketsEntrance implements Serializable {

    private static final long serialVersionUID = 22808665890023797L;

    /** How many packets one bomb drops. */
    @Expose
    @SerializedName("bombCount")
    public int bombCount;
}
