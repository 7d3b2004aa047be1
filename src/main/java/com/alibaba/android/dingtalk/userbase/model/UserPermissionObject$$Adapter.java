/*
 * Gives index-based access to the six boolean flags of UserPermissionObject through
 * NormalObjectAdapter, pairing newInstance with fillField and readField. Indexes 0 to 5 follow the
 * field names in alphabetical order: canBeSendConference, canBeSendDing, canBeSentFriendRequest,
 * canBeSentMsg, couldCreateOrg, couldShowMobile. fillField and readField must use the same
 * numbering, so that a flag read at index 3 is written back to canBeSentMsg.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserPermissionObject$$Adapter implements NormalObjectAdapter {
    /**
     * When AndroidInstantRuntime.support reports true for a method's id, that method hands its
     * arguments to ipc$dispatch and returns what that call gives back, skipping its own code.
     */
    private static transient IpChange $ipChange;

    public void fillField(Object object, int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "35556")) {
            $ipChange.ipc$dispatch("35556", new Object[]{this, object, index, value});
            return;
        }
        // The cast throws ClassCastException for any object that is not a UserPermissionObject.
        UserPermissionObject vo = (UserPermissionObject) object;
        switch (index) {
            case 0:
                // Each case needs a non-null Boolean value; null throws NullPointerException on
                // unboxing.
                vo.canBeSendConference = ((Boolean) value).booleanValue();
                break;
            case 1:
                vo.canBeSendDing = ((Boolean) value).booleanValue();
                break;
            case 2:
                vo.canBeSentFriendRequest = ((Boolean) value).booleanValue();
                break;
            case 3:
                vo.canBeSentMsg = ((Boolean) value).booleanValue();
                break;
            case 4:
                vo.couldCreateOrg = ((Boolean) value).booleanValue();
                break;
            case 5:
                vo.couldShowMobile = ((Boolean) value).booleanValue();
                // With no default branch, an index outside 0 to 5 writes nothing.
                break;
        }
    }

    public Object newInstance() {
        return AndroidInstantRuntime.support($ipChange, "35572") ? $ipChange.ipc$dispatch("35572", new Object[]{this}) : new UserPermissionObject();
    }

    public Object readField(Object object, int index) {
        if (AndroidInstantRuntime.support($ipChange, "35604")) {
            return $ipChange.ipc$dispatch("35604", new Object[]{this, object, index});
        }
        UserPermissionObject vo = (UserPermissionObject) object;
        switch (index) {
            case 0:
                return Boolean.valueOf(vo.canBeSendConference);
            case 1:
                return Boolean.valueOf(vo.canBeSendDing);
            case 2:
                return Boolean.valueOf(vo.canBeSentFriendRequest);
            case 3:
                return Boolean.valueOf(vo.canBeSentMsg);
            case 4:
                return Boolean.valueOf(vo.couldCreateOrg);
            case 5:
                return Boolean.valueOf(vo.couldShowMobile);
            default:
                // Unknown indexes read as null, so callers must not unbox the result blindly.
                return null;
        }
    }
}
