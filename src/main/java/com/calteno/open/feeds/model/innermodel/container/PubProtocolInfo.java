package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Describe：发布协议
 * <p>
 */
public class PubProtocolInfo {

    /**
     * 警告文字
     */
    @SerializedName("hint")
    public String hint;

    /**
     * 项目列表
     */
    @SerializedName("items")
    public List<PubProtocolItem> items;
}
