/*
 * Matcher keyed ORG. Its local value is the id of the current user's main organization, fetched
 * from the contact interface every time it is asked. Rule support follows the version matchers,
 * except that HASH is not named and so falls to the default. Each method first defers to $ipChange
 * when it holds a replacement.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.AbstractMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.RuleEnum;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgIdMatcher extends AbstractMatcher {
    private static transient IpChange $ipChange;

    @Override
    public KeyEnum getKeyType() {
        return !AndroidInstantRuntime.support($ipChange, "39473") ? KeyEnum.ORG : (KeyEnum) $ipChange.ipc$dispatch("39473", new Object[]{this});
    }

    @Override
    public String getLocalValue() {
        if (AndroidInstantRuntime.support($ipChange, "39494")) {
            return (String) $ipChange.ipc$dispatch("39494", new Object[]{this});
        }
        // With no main organization the method returns an empty string, so this path never yields
        // null. Otherwise the numeric orgId becomes its decimal text, e.g. 12345 becomes "12345".
        OrgEmployeeObject employee = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        return employee == null ? "" : String.valueOf(employee.orgId);
    }

    @Override
    public boolean isSupportRule(RuleEnum rule) {
        if (AndroidInstantRuntime.support($ipChange, "39508")) {
            return ((Boolean) $ipChange.ipc$dispatch("39508", new Object[]{this, rule})).booleanValue();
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
