/*
 * Lets a generic NormalObjectAdapter consumer create, fill and read OrgOAObject instances by field
 * position instead of by name. fillField and readField use one shared index order: 0 is
 * iconMediaId, 1 is title and 2 is url, so a value written at an index is read back from the same
 * index. Each method first offers the call to the static $ipChange hook under its own key, and
 * runs its own body only when that hook does not take the call.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgOAObject$$Adapter implements NormalObjectAdapter {

    private static transient IpChange $ipChange;

    @Override
    public void fillField(Object obj, int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34250")) {
            change.ipc$dispatch("34250", new Object[]{this, obj, Integer.valueOf(index), value});
        } else {
            OrgOAObject target = (OrgOAObject) obj;
            // Indexes outside 0 to 2 match no case and change nothing, and any non-null value must
            // be a String or the cast throws.
            switch (index) {
                case 0:
                    target.iconMediaId = (String) value;
                    break;
                case 1:
                    target.title = (String) value;
                    break;
                case 2:
                    target.url = (String) value;
                    break;
            }
        }
    }


    @Override
    public Object newInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34278")) {
            return change.ipc$dispatch("34278", new Object[]{this});
        }
        return new OrgOAObject();
    }

    @Override
    public Object readField(Object obj, int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34284")) {
            return change.ipc$dispatch("34284", new Object[]{this, obj, Integer.valueOf(index)});
        }
        OrgOAObject target = (OrgOAObject) obj;
        switch (index) {
            case 0:
                return target.iconMediaId;
            case 1:
                return target.title;
            case 2:
                return target.url;
        }
        // An unknown index reads as null, which cannot be told apart from an unset field.
        return null;
    }

}
