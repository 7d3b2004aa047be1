/*
 * Gson-mapped group of rules with an id, type, name, style and selector start and end times. It
 * has no JSON methods of its own and only holds its rules list.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleGroupInfo {
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_type")
    public int groupType;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("style_type")
    public int styleType;
    @SerializedName("selector_start_time")
    public long selectorStartTime;
    @SerializedName("selector_end_time")
    public long selectorEndTime;
    @SerializedName("rules")
    public List<RuleInfo> rules;
}
