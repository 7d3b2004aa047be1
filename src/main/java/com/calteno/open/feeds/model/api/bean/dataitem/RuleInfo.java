/*
 * Gson-mapped rule inside a RuleGroupInfo, with an id, name, type and two selection flags, and no
 * parsing logic of its own.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;

public class RuleInfo {
    @SerializedName("rule_id")
    public String ruleId;
    @SerializedName("rule_name")
    public String ruleName;
    @SerializedName("rule_type")
    public int ruleType;
    @SerializedName("default_selected")
    public boolean defaultSelected; // 默认是否已被选中
    public boolean selected; // 记录用户选择结果
}
