/*
 * Matcher keyed UID whose local value is the signed-in user's id from UserEngine, rendered as
 * decimal text. It accepts EQ and any rule not listed, refuses null, PREFIX and SUFFIX, and lets
 * HASH through by default. Every method first yields to a replacement registered in $ipChange.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.AbstractMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.RuleEnum;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UidMatcher extends AbstractMatcher {
    private static transient IpChange $ipChange;
    public static long UID = 1000;

    @Override
    public KeyEnum getKeyType() {
        return !AndroidInstantRuntime.support($ipChange, "39371") ? KeyEnum.UID : (KeyEnum) $ipChange.ipc$dispatch("39371", new Object[]{this});
    }

    @Override
    public String getLocalValue() {
        // The id is read from UserEngine on every call and not stored in the matcher. A uid of
        // 10086 becomes "10086".
        return !AndroidInstantRuntime.support($ipChange, "39398") ? String.valueOf(UserEngine.getInstance().getCurrentUid()) : (String) $ipChange.ipc$dispatch("39398", new Object[]{this});
    }

    @Override
    public boolean isSupportRule(RuleEnum rule) {
        if (AndroidInstantRuntime.support($ipChange, "39406")) {
            return ((Boolean) $ipChange.ipc$dispatch("39406", new Object[]{this, rule})).booleanValue();
        } else if (rule == null) {
            return false;
        } else {
            switch (rule) {
                case EQ:
                    return true;
                case PREFIX:
                    return false;
                case SUFFIX:
                    return false;
                default:
                    return true;
            }
        }
    }
}
