package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;

import java.util.List;

/**
 * Describe：container 头部banner区域
 * <p>
 */
public class ContainerBanner {

    /**
     * 缩略图
     */
    @SerializedName("thumbnails")
    public List<Thumbnail> thumbnails;
}
