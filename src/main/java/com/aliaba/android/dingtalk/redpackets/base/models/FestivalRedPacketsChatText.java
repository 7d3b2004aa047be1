package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A preset amount and blessing for a one-to-one festival red packet.
 */
public class FestivalRedPacketsChatText implements Serializable {

    private static final long serialVersionUID = 11767615013730281L;

    /** Amount as decimal text. */
    @Expose
    @SerializedName("price")
    public String price;

    /** Blessing words. */
    @Expose
    @SerializedName("text")
    public String text;
}
