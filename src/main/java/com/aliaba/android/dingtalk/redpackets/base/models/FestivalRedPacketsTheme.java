package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One visual theme of a festival red packet: images of the send page (bgImg, main, cover, seal), of the message bubble (msgBg) and of the receiver page.
 */
public class FestivalRedPacketsTheme implements Serializable {

    private static final long serialVersionUID = 72067281266457596L;

    @Expose
    @SerializedName("themeId")
    public String themeId;

    /** Background of the send page. */
    @Expose
    @SerializedName("bgImg")
    public String bgImg;

    /** Main picture of the send page; may be a gif. */
    @Expose
    @SerializedName("main")
    public String main;

    /** Bottom cover of the send page. */
    @Expose
    @SerializedName("cover")
    public String cover;

    /** Image of the send button. */
    @Expose
    @SerializedName("seal")
    public String seal;

    /** Background of the chat bubble. */
    @Expose
    @SerializedName("msgBg")
    public String msgBg;

    @Expose
    @SerializedName("receiverBgImg")
    public String receiverBgImg;

    @Expose
    @SerializedName("receiverCover")
    public String receiverCover;

    @Expose
    @SerializedName("receiverSeal")
    public String receiverSeal;
}
