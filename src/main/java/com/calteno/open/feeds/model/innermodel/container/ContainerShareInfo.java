package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;

/**
 * Describe：container 分享信息
 * <p>
 */
public class ContainerShareInfo {

    /**
     * 分享描述
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 分享图
     */
    @SerializedName("image")
    public Thumbnail image;
}
