/*
 * Gson-mapped description of one article video; ArticleVideoInfo.toArticleItem copies these fields
 * into a feed Video.
 */
package com.alibaba.android.uc.service.web.embed.video.embedviewentiy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleVideo implements Serializable {

    @SerializedName("url")
    public String              url;
    @SerializedName("poster")
    public String              poster;
    @SerializedName("ums_id")
    public String              umsId;
    /**
     * Multiplied by 1000 when copied to Video.length, so 12 here becomes 12000.
     */
    @SerializedName("duration")
    public long                duration;
    /**
     * Copied to Video.video_size as a decimal string.
     */
    @SerializedName("size")
    public long                size;
    @SerializedName("item_id")
    public String              itemId;
    @SerializedName("type")
    public String              type;
    /**
     * Each non-null entry is copied into a new object rather than shared.
     */
    @SerializedName("qualities")
    public ArrayList<com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage> qualities;
    @SerializedName("src")
    public String              src;

}
