/*
 * Matcher for the installed app's version string. It reports the VER key and supplies the current
 * version, read through UpdateUtils, as its local value. It also limits which comparison rules may
 * be applied to that version. Each method first checks whether $ipChange holds a replacement under
 * its string id, and if so returns that replacement's result instead of running the body. Value
 * checks are left to the inherited implementation.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.AbstractMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.RuleEnum;
import com.alibaba.android.update.UpdateUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AppVerMatcher extends AbstractMatcher {
    private static transient IpChange $ipChange;

    /**
     * The version is read from the application object held by the DingtalkBase singleton, fresh on
     * each call, with nothing cached in the matcher.
     */
    private String getAppVersion() {
        if (AndroidInstantRuntime.support($ipChange, "39294")) {
            return (String) $ipChange.ipc$dispatch("39294", new Object[]{this});
        } else {
            return UpdateUtils.getCurrentVersion(DingtalkBase.getInstance().getApplication());
        }
    }

    @Override
    public KeyEnum getKeyType() {
        return !AndroidInstantRuntime.support($ipChange, "39314") ? KeyEnum.VER : (KeyEnum) $ipChange.ipc$dispatch("39314", new Object[]{this});
    }

    @Override
    public String getLocalValue() {
        return !AndroidInstantRuntime.support($ipChange, "39333") ? getAppVersion() : (String) $ipChange.ipc$dispatch("39333", new Object[]{this});
    }

    @Override
    public boolean isSupportRule(RuleEnum rule) {
        if (AndroidInstantRuntime.support($ipChange, "39338")) {
            return ((Boolean) $ipChange.ipc$dispatch("39338", new Object[]{this, rule})).booleanValue();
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

    @Override
    public boolean isSupportValue(String value) {
        return !AndroidInstantRuntime.support($ipChange, "39354") ? super.isSupportValue(value) : ((Boolean) $ipChange.ipc$dispatch("39354", new Object[]{this, value})).booleanValue();
    }
}
