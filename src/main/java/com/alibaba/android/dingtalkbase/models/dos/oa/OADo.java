package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Card of an OA (work notice) message, read from the message's extension map: header title, body
 * title and text, the key/value form rows and an image media id.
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
}
