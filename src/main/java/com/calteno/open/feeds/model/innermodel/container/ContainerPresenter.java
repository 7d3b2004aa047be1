package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：container 主持人
 * <p>
 */
public class ContainerPresenter {

    /**
     * 主持人姓名
     */
    @SerializedName("name")
    public String name;

    /**
     * 大鱼号id
     */
    @SerializedName("media_id")
    public String mediaId;
}
