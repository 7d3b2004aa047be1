/*
 * Field-id adapter for UserTitleConfig.ExpireDate, mapping ids 0, 1 and 2 to day, month and year.
 * All three fields are primitive ints, so fillField unboxes each Integer and a null value throws
 * NullPointerException, while readField returns a non-null boxed Integer for every known id and
 * null for any other. A fresh instance from newInstance has all three parts at 0, which isExpired
 * reads as not set.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserProfileObject$UserTitleConfig$ExpireDate$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    public void fillField(Object instance, int fid, Object value) {
        if (AndroidInstantRuntime.support($ipChange,"36072")) {
            $ipChange.ipc$dispatch("36072",new Object[]{this,instance,Integer.valueOf(fid),value});
            return;
        }
        UserProfileObject.UserTitleConfig.ExpireDate object = (UserProfileObject.UserTitleConfig.ExpireDate) instance;
        switch (fid) {
            case 0:
                object.day = (Integer) value;
                break;
            case 1:
                // The month is stored as given; isExpired subtracts 1 to reach Calendar's
                // zero-based months, so 1 means January.
                object.month = (Integer) value;
                break;
            case 2:
                object.year = (Integer) value;
                break;
            default:
        }
    }

    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange,"36090")) {
            return $ipChange.ipc$dispatch("36090",new Object[]{this});
        }
        return new UserProfileObject.UserTitleConfig.ExpireDate();
    }

    public Object readField(Object instance, int fid) {
        if (AndroidInstantRuntime.support($ipChange,"36099")) {
            return $ipChange.ipc$dispatch("36099",new Object[]{this,instance,Integer.valueOf(fid)});
        }
        UserProfileObject.UserTitleConfig.ExpireDate object = (UserProfileObject.UserTitleConfig.ExpireDate) instance;
        switch (fid) {
            case 0:
                return object.day;
            case 1:
                return object.month;
            case 2:
                return object.year;
            default:
                return null;
        }
    }
}
