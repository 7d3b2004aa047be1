/*
 * Gson-mapped, serializable record linking a live session to a conversation: the conversation id
 * and name, plus the live's title, UUID and cover URL. The fields are filled from the JSON keys
 * named in @SerializedName.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveConversationObject implements Serializable {

    private static final long serialVersionUID = -3400484823550254354L;

    @Expose
    @SerializedName("cidName")
    public String cidName;
    @Expose
    @SerializedName("cid")
    public String cid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("liveUuid")
    public String liveUuid;
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
}
