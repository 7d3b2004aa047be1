package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Card of an OA (work notice) message, read from the message's extension map: header title, body
 * title and text, the key/value form rows, an image media id, author, date and business type.
 */
public class OADo implements Serializable {

    @SerializedName("header_title")
    public String headerTitle;

    @SerializedName("body_title")
    public String bodyTitle;

    @SerializedName("body_content")
    public String bodyContent;

    @SerializedName("form")
    public OAFormDo[] formList;

    @SerializedName("media_id")
    public String mediaId;

    /** Author line shown after the header title. */
    @SerializedName("author")
    public String author;

    /** Time of the notice in milliseconds; 0 when absent. */
    @SerializedName("date")
    public long dateTs;

    /** Business that sent the card, e.g. space_collect_file for a collected drive file. */
    @SerializedName("biz_type")
    public String bizType;

    /** Buttons shown to the receiver of the card. */
    @SerializedName(OAActionListDo.RECEIVER_ACTION_KEY)
    public OAActionDo[] oaReceiverActionDos;

    /** Buttons shown to the sender of the card. */
    @SerializedName(OAActionListDo.SENDER_ACTION_KEY)
    public OAActionDo[] oaSenderActionDos;

    /** Card background colour such as 0xFFFFFFFF, from the message's c_bg extension. */
    @SerializedName("c_bg")
    public String contentBackground;
}
