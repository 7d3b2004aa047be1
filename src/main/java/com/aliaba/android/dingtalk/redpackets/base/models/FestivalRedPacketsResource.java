package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a festival campaign offers: its title, themes, preset single-chat amounts and texts, group amounts and texts, and replies the receiver can pick.
 */
public class FestivalRedPacketsResource implements Serializable {

    private static final long serialVersionUID = 56724145469158175L;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("themes")
    public FestivalRedPacketsTheme[] themes;

    @Expose
    @SerializedName("chatTexts")
    public FestivalRedPacketsChatText[] chatTexts;

    @Expose
    @SerializedName("groupPrices")
    public String[] groupPrices;

    @Expose
    @SerializedName("groupTexts")
    public String[] groupTexts;

    @Expose
    @SerializedName("replyTexts")
    public String[] replyTexts;
}
