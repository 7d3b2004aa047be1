/*
 * One entry of a filter selection: date groups fill the two time strings, and single groups fill
 * rule with chosen rule ids.
 */
package com.alibaba.android.uc.business.filter.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class SelectedRuleModel implements Serializable {
    public String selector_end_time;
    public String selector_start_time;
    public List<SelectRuleInfo> rule;

    @Keep
    public static class SelectRuleInfo implements Serializable {
        public String rule_id;
    }
}
