/*
 * Adapter that lets a NormalObjectAdapter-based serializer create, fill and read
 * UserScoreChangeObject instances by integer field index instead of by field name. newInstance
 * supplies an empty object, fillField writes a value into the slot picked by the index, and
 * readField reads it back. Both field methods must keep the same mapping: 0 is score, 1 is time
 * and 2 is uid. Every method first asks AndroidInstantRuntime whether a replacement is registered
 * under its key, and only runs its own body when none is.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserScoreChangeObject$$Adapter implements NormalObjectAdapter {
    /**
     * Static hook that each method checks first; when AndroidInstantRuntime.support reports a
     * replacement for the method's key, the call goes through ipc$dispatch and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange = null;

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public void fillField(Object obj, int i, Object obj2) {
        if (AndroidInstantRuntime.support($ipChange, "38846")) {
            $ipChange.ipc$dispatch("38846", new Object[]{this, obj, Integer.valueOf(i), obj2});
            return;
        }
        UserScoreChangeObject userScoreChangeObject = (UserScoreChangeObject) obj;
        if (i == 0) {
            userScoreChangeObject.score = (String) obj2;
        } else if (i == 1) {
            userScoreChangeObject.time = (Long) obj2;
        } else if (i == 2) {
            userScoreChangeObject.uid = (Long) obj2;
        }
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object newInstance() {
        return AndroidInstantRuntime.support($ipChange, "38859") ? $ipChange.ipc$dispatch("38859", new Object[]{this}) : new UserScoreChangeObject();
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object readField(Object obj, int i) {
        // Any index other than 0 to 2 returns null, the same value an unset field gives, so a
        // caller cannot tell the two apart.
        if (AndroidInstantRuntime.support($ipChange, "38868")) {
            return $ipChange.ipc$dispatch("38868", new Object[]{this, obj, Integer.valueOf(i)});
        }
        UserScoreChangeObject userScoreChangeObject = (UserScoreChangeObject) obj;
        if (i == 0) {
            return userScoreChangeObject.score;
        }
        if (i == 1) {
            return userScoreChangeObject.time;
        }
        if (i != 2) {
            return null;
        }
        return userScoreChangeObject.uid;
    }
}
