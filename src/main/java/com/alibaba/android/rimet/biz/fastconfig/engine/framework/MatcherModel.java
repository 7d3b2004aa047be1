/*
 * Parses one condition group of the form key;rule;value or key;rule;logic;value into an attribute,
 * a comparison rule and a target value. The model is KNOWN only when all three parse and the value
 * is non-empty; otherwise it stays UNKNOWN and matchers treat it as undecidable. The or/and logic
 * is stored on the chosen RuleEnum constant, which every model using that constant shares.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MatcherModel {
    private static transient IpChange $ipChange;
    /**
     * Regex for a literal '|', the separator between groups in a rule string.
     */
    public static final String GROUP_SPLITER = "\\|";
    protected KeyEnum mKey;
    protected MatcherResult mResult = MatcherResult.UNKNOWN;
    protected RuleEnum mRule;
    protected String mValue;

    /**
     * "ver;ge;and;6.0" gives key VER, rule GE, and-logic and value "6.0". Java's split drops
     * trailing empty parts, so "ver;ge;" has only two parts and is rejected.
     */
    public MatcherModel(String cond) {
        if (!StringUtils.isEmpty(cond) && !StringUtils.isEmpty(cond.trim())) {
            String[] keys = cond.split(";");
            if (keys.length >= 3 && keys.length <= 4) {
                this.mKey = KeyEnum.getValidKey(keys[0]);
                if (this.mKey != null) {
                    RuleEnum.LogicEnum logic = null;
                    // The middle parts are scanned for both a rule and a logic word, so their
                    // order is free, and the last valid one of each wins.
                    for (int i = 1; i < keys.length - 1; i++) {
                        RuleEnum rule = RuleEnum.getValidRule(keys[i]);
                        if (rule != null) {
                            this.mRule = rule;
                        }
                        RuleEnum.LogicEnum tmpLogic = RuleEnum.LogicEnum.getValidLogic(keys[i]);
                        if (tmpLogic != null) {
                            logic = tmpLogic;
                        }
                    }
                    if (this.mRule != null) {
                        // A missing logic word passes null, which counts as and-logic.
                        this.mRule.setShouldMatchNext(logic);
                        this.mValue = keys[keys.length - 1];
                        if (!StringUtils.isEmpty(this.mValue)) {
                            this.mResult = MatcherResult.KNOWN;
                        }
                    }
                }
            }
        }
    }

    public KeyEnum getKey() {
        return AndroidInstantRuntime.support($ipChange, "38961") ? (KeyEnum) $ipChange.ipc$dispatch("38961", new Object[]{this}) : this.mKey;
    }

    public RuleEnum getRule() {
        return AndroidInstantRuntime.support($ipChange, "38975") ? (RuleEnum) $ipChange.ipc$dispatch("38975", new Object[]{this}) : this.mRule;
    }

    public String getValue() {
        return AndroidInstantRuntime.support($ipChange, "38994") ? (String) $ipChange.ipc$dispatch("38994", new Object[]{this}) : this.mValue;
    }

    public boolean isUnknown() {
        return AndroidInstantRuntime.support($ipChange, "39002") ? ((Boolean) $ipChange.ipc$dispatch("39002", new Object[]{this})).booleanValue() : this.mResult == MatcherResult.UNKNOWN;
    }

    /**
     * True means and-logic; it is also true when no rule was parsed.
     */
    public boolean shouldMatchNext() {
        if (AndroidInstantRuntime.support($ipChange, "39013")) {
            return ((Boolean) $ipChange.ipc$dispatch("39013", new Object[]{this})).booleanValue();
        } else if (this.mRule != null) {
            return this.mRule.shouldMatchNext();
        } else {
            return true;
        }
    }
}
