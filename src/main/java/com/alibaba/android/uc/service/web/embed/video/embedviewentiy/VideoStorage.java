/*
 * Gson-mapped quality variant. Only the two default flags use snake_case JSON names; the other
 * fields bind by their own names.
 */
package com.alibaba.android.uc.service.web.embed.video.embedviewentiy;

import com.google.gson.annotations.SerializedName;

public class VideoStorage {

    public int    type;
    public String url;
    public int    resolution;
    /**
     * Not copied by VideoInfo.toArticleItem.
     */
    public long   size;
    public String title;
    @SerializedName("is_default")
    public boolean isDefault;
    public int  width;
    public int  height;
    @SerializedName("is_cast_default")
    public boolean isCastDefault;

}
