/*
 * Gives index-based access to the three fields of UserOverageObject through NormalObjectAdapter:
 * newInstance makes an empty object, fillField writes a boxed value into the field picked by
 * index, and readField returns that field boxed. Both switches share one mapping (0 callMins as
 * Long, 1 dingTimes as Integer, 2 userRightsLevel as Integer), so a value read at an index can be
 * written back at the same index, and any change must keep the two tables in step.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserOverageObject$$Adapter implements NormalObjectAdapter {
    /**
     * Each method first calls AndroidInstantRuntime.support with its own id; when that holds, the
     * arguments go to ipc$dispatch on this object, and its result replaces the method body.
     */
    private static transient IpChange $ipChange;

    public void fillField(Object object, int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "35485")) {
            $ipChange.ipc$dispatch("35485", new Object[]{this, object, index, value});
            return;
        }
        // A non-UserOverageObject argument throws ClassCastException here.
        UserOverageObject vo = (UserOverageObject) object;
        switch (index) {
            case 0:
                // The value must be a non-null Long; for example an Integer 5 throws
                // ClassCastException and null throws NullPointerException on unboxing.
                vo.callMins = ((Long) value).longValue();
                break;
            case 1:
                vo.dingTimes = ((Integer) value).intValue();
                break;
            case 2:
                vo.userRightsLevel = ((Integer) value).intValue();
                break;
            // Indexes outside 0 to 2 leave the object unchanged.
            default:
                return;
        }
        return;
    }

    public Object newInstance() {
        return AndroidInstantRuntime.support($ipChange, "35500") ? $ipChange.ipc$dispatch("35500", new Object[]{this}) : new UserOverageObject();
    }

    public Object readField(Object object, int index) {
        if (AndroidInstantRuntime.support($ipChange, "35508")) {
            return $ipChange.ipc$dispatch("35508", new Object[]{this, object, index});
        }
        UserOverageObject vo = (UserOverageObject) object;
        switch (index) {
            case 0:
                return Long.valueOf(vo.callMins);
            case 1:
                return Integer.valueOf(vo.dingTimes);
            case 2:
                return Integer.valueOf(vo.userRightsLevel);
            default:
                // An unknown index reads as null rather than throwing.
                return null;
        }
    }
}
