package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：container 内部拉取流Struct
 * <p>
 */
public class ContainerTab {

    /**
     * tab 名字
     */
    @SerializedName("name")
    public String name;

    /**
     * 是否是默认选中的TAB
     */
    @SerializedName("is_default")
    public boolean isDefault;

    /**
     * 拉流类型
     * 1： list接口拉取、2:通过TAB详情拉取
     */
    @SerializedName("data_source_type")
    public int dataSourceType;

    /**
     * tab 样式，0代表自动
     */
    @SerializedName("style_type")
    public int styleType;

    /**
     * 特殊拉流信息
     */
    @SerializedName("tab_transfer_info")
    public String transferInfo;

    /**
     * 拉流
     * 当dataSourceType == 1时
     *  data_source_id为data_source id
     * 当 dataSourceType == 2时
     *  data_source_id为tab id
     */
    @SerializedName("data_source_id")
    public String dataSourceId;

}
