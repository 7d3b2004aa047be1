/*
 * Gives a generic object serializer index-based access to AuthOrgObject: newInstance makes an
 * empty instance, readField returns the field at an index boxed as an Object, and fillField writes
 * a value into the field at an index. Both switches use the same index table, 0 to 9 in
 * alphabetical order of the field names, so a value read at one index is written back to the same
 * field at that index. Each method first asks AndroidInstantRuntime whether a replacement is
 * registered under its key. If one is, the call is forwarded to it with the receiver and arguments
 * packed in an array, and the body below is skipped.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthOrgObject$$Adapter implements NormalObjectAdapter {
    /**
     * Shared by all three methods and passed to AndroidInstantRuntime.support before each body
     * runs; dispatch goes through it only when support says yes.
     */
    private static transient IpChange $ipChange = null;

    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange, "30278")) {
            return $ipChange.ipc$dispatch("30278", new Object[]{this});
        }
        // Returns a default-constructed object whose fields are then populated one index at a time
        // through fillField.
        return new AuthOrgObject();
    }

    public Object readField(Object target, int idx) {
        if (AndroidInstantRuntime.support($ipChange, "30309")) {
            return $ipChange.ipc$dispatch("30309", new Object[]{this, target, Integer.valueOf(idx)});
        }
        // Primitive fields are boxed (Boolean, Integer, Long) so every slot comes back as an
        // Object; an index outside 0..9 returns null rather than failing.
        switch (idx) {
            case 0:
                return Boolean.valueOf(((AuthOrgObject) target).authFromB2b);
            case 1:
                return Integer.valueOf(((AuthOrgObject) target).authLevel);
            case 2:
                return ((AuthOrgObject) target).corpId;
            case 3:
                return ((AuthOrgObject) target).logoMediaId;
            case 4:
                return ((AuthOrgObject) target).orgId;
            case 5:
                return ((AuthOrgObject) target).orgName;
            case 6:
                return Long.valueOf(((AuthOrgObject) target).originalOrgId);
            case 7:
                return Boolean.valueOf(((AuthOrgObject) target).thirdPartyEncrypt);
            case 8:
                return ((AuthOrgObject) target).token;
            case 9:
                return Integer.valueOf(((AuthOrgObject) target).vipLevel);
            default:
                return null;
        }
    }

    public void fillField(Object target, int idx, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "30252")) {
            $ipChange.ipc$dispatch("30252", new Object[]{this, target, Integer.valueOf(idx), value});
            return;
        }
        // The value must match the boxed type of its slot: Boolean for 0 and 7, Integer for 1 and
        // 9, Long for 6, String for the rest. A null for a primitive slot throws
        // NullPointerException on unboxing, and a wrong type throws ClassCastException; unknown
        // indexes are silently ignored.
        switch (idx) {
            case 0:
                ((AuthOrgObject) target).authFromB2b = ((Boolean) value).booleanValue();
                return;
            case 1:
                ((AuthOrgObject) target).authLevel = ((Integer) value).intValue();
                return;
            case 2:
                ((AuthOrgObject) target).corpId = (String) value;
                return;
            case 3:
                ((AuthOrgObject) target).logoMediaId = (String) value;
                return;
            case 4:
                ((AuthOrgObject) target).orgId = (String) value;
                return;
            case 5:
                ((AuthOrgObject) target).orgName = (String) value;
                return;
            case 6:
                ((AuthOrgObject) target).originalOrgId = ((Long) value).longValue();
                return;
            case 7:
                ((AuthOrgObject) target).thirdPartyEncrypt = ((Boolean) value).booleanValue();
                return;
            case 8:
                ((AuthOrgObject) target).token = (String) value;
                return;
            case 9:
                ((AuthOrgObject) target).vipLevel = ((Integer) value).intValue();
                return;
            default:
                return;
        }
    }
}
