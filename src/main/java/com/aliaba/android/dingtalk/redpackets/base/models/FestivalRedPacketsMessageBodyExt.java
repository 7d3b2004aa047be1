package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Festival details carried in the message of a sent red packet: package image, theme, bubble background, campaign name, and type ("red_packet_bomb" for a bomb).
 */
public class FestivalRedPacketsMessageBodyExt implements Serializable {

    private static final long serialVersionUID = 91664194097534313L;

    @Expose
    @SerializedName("packageMediaId")
    public String packageMediaId;

    @Expose
    @SerializedName("themeId")
    public String themeId;

    @Expose
    @SerializedName("bgMediaId")
    public String bgMediaId;

    @Expose
    @SerializedName("packageName")
    public String packageName;

    @Expose
    @SerializedName("type")
    public String type;
}
