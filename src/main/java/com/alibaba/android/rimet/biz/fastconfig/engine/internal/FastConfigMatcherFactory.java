/*
 * Builds the matcher for a MatcherModel by switching on its key. OS, OSVER, VER, UID and ORG each
 * map to their own matcher class, and the new matcher is handed the model before it is returned. A
 * null model, a missing key or any other key yields null, so callers must check the result. The
 * lookup is first offered to the $ipChange hook.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.internal;

import com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.KeyEnum;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.MatcherModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FastConfigMatcherFactory {
    private static transient IpChange $ipChange;

    /**
     * Throwing keeps the factory usable only through its static method.
     */
    private FastConfigMatcherFactory() {
        throw new AssertionError();
    }

    public static IFastConifgMatcher getFastConfigMatcher(MatcherModel matcherModel) {
        if (AndroidInstantRuntime.support($ipChange, "39447")) {
            return (IFastConifgMatcher) $ipChange.ipc$dispatch("39447", new Object[]{matcherModel});
        } else if (matcherModel == null || matcherModel.getKey() == null) {
            return null;
        } else {
            IFastConifgMatcher matcher = null;
            KeyEnum key = matcherModel.getKey();
            switch (key) {
                case OS:
                    matcher = new OsMatcher();
                    break;
                case OSVER:
                    matcher = new OsVerMatcher();
                    break;
                case VER:
                    matcher = new AppVerMatcher();
                    break;
                case UID:
                    matcher = new UidMatcher();
                    break;
                case ORG:
                    matcher = new OrgIdMatcher();
                    break;
            }
            if (matcher != null) {
                matcher.setMatcherModel(matcherModel);
            }
            return matcher;
        }
    }
}
