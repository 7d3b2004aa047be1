/*
 * Gives index-based access to the thirteen fields of FriendRequestObject through
 * NormalObjectAdapter: newInstance creates an empty object, fillField writes one field by index
 * and readField reads it back. Both switches use the same mapping, indices 0 to 12 in alphabetical
 * order of field name, from code through userProfileObject. Adding or renaming a field means
 * updating both switches together so reads and writes stay aligned.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;

public class FriendRequestObject$$Adapter implements NormalObjectAdapter {
    public Object newInstance() {
        return new FriendRequestObject();
    }

    /**
     * Casts obj2 to the field's type; for primitive fields (isRead, mobileSource, modifyAt,
     * showMobile, uid) it unboxes, so the value must be a non-null wrapper of the matching class,
     * and a mismatched type throws ClassCastException. Indices outside 0 to 12 are ignored.
     */
    public void fillField(Object obj, int i, Object obj2) {
        FriendRequestObject friendRequestObject = (FriendRequestObject) obj;
        switch (i) {
            case 0:
                friendRequestObject.code = (String) obj2;
                return;
            case 1:
                friendRequestObject.isRead = ((Boolean) obj2).booleanValue();
                return;
            case 2:
                friendRequestObject.keyword = (String) obj2;
                return;
            case 3:
                friendRequestObject.mobile = (String) obj2;
                return;
            case 4:
                friendRequestObject.mobileSource = ((Integer) obj2).intValue();
                return;
            case 5:
                friendRequestObject.modifyAt = ((Long) obj2).longValue();
                return;
            case 6:
                friendRequestObject.remark = (String) obj2;
                return;
            case 7:
                friendRequestObject.showMobile = ((Boolean) obj2).booleanValue();
                return;
            case 8:
                // Enum fields take the enum constant itself, not its numeric value.
                friendRequestObject.source = (FriendRequestObject.FriendRequestSource) obj2;
                return;
            case 9:
                friendRequestObject.status = (FriendRequestObject.FriendRequestStatus) obj2;
                return;
            case 10:
                friendRequestObject.uid = ((Long) obj2).longValue();
                return;
            case 11:
                friendRequestObject.uidEnc = (String) obj2;
                return;
            case 12:
                friendRequestObject.userProfileObject = (UserProfileObject) obj2;
                return;
            default:
                return;
        }
    }

    /**
     * Primitive fields come back boxed, reference fields come back as stored and possibly null,
     * and indices outside 0 to 12 return null.
     */
    public Object readField(Object obj, int i) {
        FriendRequestObject friendRequestObject = (FriendRequestObject) obj;
        switch (i) {
            case 0:
                return friendRequestObject.code;
            case 1:
                return Boolean.valueOf(friendRequestObject.isRead);
            case 2:
                return friendRequestObject.keyword;
            case 3:
                return friendRequestObject.mobile;
            case 4:
                return Integer.valueOf(friendRequestObject.mobileSource);
            case 5:
                return Long.valueOf(friendRequestObject.modifyAt);
            case 6:
                return friendRequestObject.remark;
            case 7:
                return Boolean.valueOf(friendRequestObject.showMobile);
            case 8:
                return friendRequestObject.source;
            case 9:
                return friendRequestObject.status;
            case 10:
                return Long.valueOf(friendRequestObject.uid);
            case 11:
                return friendRequestObject.uidEnc;
            case 12:
                return friendRequestObject.userProfileObject;
            default:
                return null;
        }
    }
}
