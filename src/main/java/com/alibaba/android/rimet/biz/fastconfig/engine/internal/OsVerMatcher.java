/*
 * Matcher keyed OSVER whose local value is the device's release string from Build.VERSION.RELEASE.
 * Its rule switch gives the same outcomes as the app version matcher. Each method first checks
 * $ipChange for a registered replacement.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import android.os.Build;

import com.alibaba.android.rimet.biz.fastconfig.engine.framework.AbstractMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.RuleEnum;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OsVerMatcher extends AbstractMatcher {
    private static transient IpChange $ipChange;

    @Override
    public KeyEnum getKeyType() {
        return !AndroidInstantRuntime.support($ipChange, "39238") ? KeyEnum.OSVER : (KeyEnum) $ipChange.ipc$dispatch("39238", new Object[]{this});
    }

    @Override
    public String getLocalValue() {
        // RELEASE is a text release name such as "8.1.0" or "13", not the integer API level in
        // SDK_INT.
        return !AndroidInstantRuntime.support($ipChange, "39254") ? Build.VERSION.RELEASE : (String) $ipChange.ipc$dispatch("39254", new Object[]{this});
    }

    @Override
    public boolean isSupportRule(RuleEnum rule) {
        if (AndroidInstantRuntime.support($ipChange, "39266")) {
            return ((Boolean) $ipChange.ipc$dispatch("39266", new Object[]{this, rule})).booleanValue();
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
                case HASH:
                    return false;
                default:
                    return true;
            }
        }
    }
}
