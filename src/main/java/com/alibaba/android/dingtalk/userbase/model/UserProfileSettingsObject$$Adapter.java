/*
 * Gives the object codec index-based access to the two settings flags: index 0 is showOrgToAll and
 * index 1 is xuexiRegister, in the same order in both fillField and readField.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserProfileSettingsObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    /**
     * Both fields are primitive booleans, so value must be a non-null Boolean. A null value throws
     * NullPointerException, any other type throws ClassCastException, and an index other than 0 or
     * 1 changes nothing.
     */
    public void fillField(Object obj, int idx, Object value) {
        if (AndroidInstantRuntime.support($ipChange,"38758")) {
            $ipChange.ipc$dispatch("38758", new Object[]{this,obj,Integer.valueOf(idx),value});
            return;
        }
        UserProfileSettingsObject target = (UserProfileSettingsObject) obj;
        switch (idx) {
            case 0:
                target.showOrgToAll = ((Boolean) value);
                break;
            case 1:
                target.xuexiRegister = ((Boolean) value);
                break;
        }
    }

    public Object newInstance() {
      if(AndroidInstantRuntime.support($ipChange,"38782")) {
          return $ipChange.ipc$dispatch("38782", new Object[]{this});
      }
        return new UserProfileSettingsObject();
    }

    /**
     * Returns the flag boxed as a Boolean, or null for an unknown index.
     */
    public Object readField(Object obj, int idx) {
        if (AndroidInstantRuntime.support($ipChange,"38790")) {
            return $ipChange.ipc$dispatch("38790", new Object[]{this,obj,Integer.valueOf(idx)});
        }
        UserProfileSettingsObject target = (UserProfileSettingsObject) obj;
        switch (idx) {
            case 0:
                return target.showOrgToAll;
            case 1:
                return target.xuexiRegister;
        }
        return null;
    }
}
