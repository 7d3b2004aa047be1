/*
 * Matcher keyed OS that reports "android" as its local value and accepts only the EQ rule. An
 * operating-system condition can therefore only be checked by exact comparison. Each method first
 * hands off to $ipChange if it carries a replacement.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import com.alibaba.android.rimet.biz.fastconfig.engine.framework.AbstractMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.RuleEnum;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OsMatcher extends AbstractMatcher {
    private static transient IpChange $ipChange;

    @Override
    public KeyEnum getKeyType() {
        return !AndroidInstantRuntime.support($ipChange, "39534") ? KeyEnum.OS : (KeyEnum) $ipChange.ipc$dispatch("39534", new Object[]{this});
    }

    @Override
    public String getLocalValue() {
        // The value is a fixed lowercase literal, not read from the device.
        return !AndroidInstantRuntime.support($ipChange, "39546") ? "android" : (String) $ipChange.ipc$dispatch("39546", new Object[]{this});
    }

    @Override
    public boolean isSupportRule(RuleEnum rule) {
        if (AndroidInstantRuntime.support($ipChange, "39558")) {
            return ((Boolean) $ipChange.ipc$dispatch("39558", new Object[]{this, rule})).booleanValue();
        } else if (rule == null) {
            return false;
        } else {
            switch (rule) {
                case EQ:
                    return true;
                default:
                    return false;
            }
        }
    }
}
