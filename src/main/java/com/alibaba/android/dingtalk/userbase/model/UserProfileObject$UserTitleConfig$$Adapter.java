/*
 * Field-id adapter for UserProfileObject.UserTitleConfig, built on the same pattern as the profile
 * adapter: ids 0 to 3 select expireEndDate, expireStartDate, level and titleTag in alphabetical
 * order, and fillField and readField must keep that mapping in step. newInstance returns a config
 * whose two dates are null, and isExpired treats such a config as expired until both dates are
 * filled.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserProfileObject$UserTitleConfig$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    public void fillField(Object instance, int fid, Object value) {
        if (AndroidInstantRuntime.support($ipChange,"36012")) {
            $ipChange.ipc$dispatch("36012",new Object[]{this,instance,Integer.valueOf(fid),value});
            return;
        }
        UserProfileObject.UserTitleConfig object = (UserProfileObject.UserTitleConfig) instance;
        switch (fid) {
            case 0:
                // Each date is stored as a whole ExpireDate object; a value of any other type
                // throws ClassCastException.
                object.expireEndDate = (UserProfileObject.UserTitleConfig.ExpireDate) value;
                break;
            case 1:
                object.expireStartDate = (UserProfileObject.UserTitleConfig.ExpireDate) value;
                break;
            case 2:
                object.level = (String) value;
                break;
            case 3:
                object.titleTag = (String) value;
                break;
            // Ids outside 0 to 3 are ignored without error.
            default:
        }
    }

    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange,"36023")) {
            return $ipChange.ipc$dispatch("36023",new Object[]{this});
        }
        return new UserProfileObject.UserTitleConfig();
    }

    public Object readField(Object instance, int fid) {
        if (AndroidInstantRuntime.support($ipChange,"36030")) {
            return $ipChange.ipc$dispatch("36030",new Object[]{this,instance,Integer.valueOf(fid)});
        }
        UserProfileObject.UserTitleConfig object = (UserProfileObject.UserTitleConfig) instance;
        switch (fid) {
            case 0:
                return object.expireEndDate;
            case 1:
                return object.expireStartDate;
            case 2:
                return object.level;
            case 3:
                return object.titleTag;
            default:
                // Unknown ids give null, the same result as an unset field.
                return null;
        }
    }
}
