/*
 * Gson target for the message_extend JSON, holding the link, image and thumbnail lists that
 * CommentModel's getters expose.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentMsgExt implements Serializable {
    @SerializedName("links")
    public List<CommentLinkInfo> mHyperLinks;
    @SerializedName("images")
    public List<CommentImgInfo> mImages;
    @SerializedName("thumbnails")
    public List<CommentImgInfo> mThumbnails;
}
