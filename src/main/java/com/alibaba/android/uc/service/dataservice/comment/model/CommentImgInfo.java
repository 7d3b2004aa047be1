/*
 * Gson-mapped image metadata for a comment, built by from out of a FetchTokenResultItem.ImageInfo
 * and stored under the JSON keys in the annotations.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentImgInfo implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("type")
    public String type;
    @SerializedName("image_id")
    public String imageId;
    @SerializedName("image_size")
    public long imageSize;
    @SerializedName("verify_hash")
    public String verifyHash;

    /**
     * Some names change in the copy: ossUrl becomes url, format becomes type, size becomes
     * imageSize and crc64 becomes verifyHash; a null object throws NullPointerException.
     */
    public static CommentImgInfo from(FetchTokenResultItem.ImageInfo object) {
        CommentImgInfo info = new CommentImgInfo();
        info.url = object.ossUrl;
        info.width = object.width;
        info.height = object.height;
        info.type = object.format;
        info.imageId = object.imageId;
        info.imageSize = object.size;
        info.verifyHash = object.crc64;
        return info;
    }
}
