/*
 * Serializable link record whose four public fields Gson maps to the url, link_id, source and type
 * keys.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentLinkInfo implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("link_id")
    public String linkId;
    @SerializedName("source")
    public int source;
    @SerializedName("type")
    public int type;
}
