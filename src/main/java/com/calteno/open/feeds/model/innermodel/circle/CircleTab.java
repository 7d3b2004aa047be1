/*
 * Gson-mapped tab of a circle page, with its id, name and data source. The id constants separate
 * the internal tab from the external tab.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleTab {
    // 内部
    public static final int TAB_ID_INTERNAL = 1;

    // 外部
    public static final int TAB_ID_EXTERNAL = 2;

    // tab的id
    @SerializedName("tab_id")
    public int tabId;

    // tab的名称
    @SerializedName("tab_name")
    public String tabName;

    // tab的数据源类型
    @SerializedName("data_source_type")
    public int dataSourceType;

    // tab的数据源id
    @SerializedName("data_source_id")
    public String dataSourceId;

    /**
     * Marks which tab is selected first; false when absent.
     */
    @SerializedName(value = "is_default")
    public boolean isDefault;
}
