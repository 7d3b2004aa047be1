/*
 * Gson-mapped selector holding a name and its list of RuleGroupInfo groups, with no logic.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectorInfo {
    @SerializedName("selector_name")
    public String selectorName;
    @SerializedName("rule_group_infos")
    public List<RuleGroupInfo> ruleGroupInfos;
}
