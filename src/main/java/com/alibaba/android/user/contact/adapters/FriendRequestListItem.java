/*
 * Plain record for one row of a mixed list of friend requests, introductions and group
 * applications, holding its row type, index, group-edge flags and request object.
 */
package com.alibaba.android.user.contact.adapters;

import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;

public class FriendRequestListItem {
    /**
     * The types run from 0 to 7. TYPE_COUNT, 8, is their number, so every type is a valid index
     * below it.
     */
    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_REQUEST_HEADER = 1;
    public static final int TYPE_REQUEST_MORE = 2;
    public static final int TYPE_INTRODUCE = 3;
    public static final int TYPE_INTRODUCE_HEADER = 4;
    public static final int TYPE_GROUP_APPLY = 5;
    public static final int TYPE_GROUP_APPLY_HEADER = 6;
    public static final int TYPE_GROUP_APPLY_MORE = 7;
    public static final int TYPE_COUNT = 8;

    public int type;
    public int index;
    /**
     * Both flags are set independently in the constructor, so a single-row group can have both
     * true.
     */
    public boolean isGroupFirst;
    public boolean isGroupLast;
    public NewRequestObject newRequestObject;

    public FriendRequestListItem(int type, int index, boolean isGroupFirst, boolean isGroupLast, NewRequestObject newRequestObject) {
        this.type = type;
        this.index = index;
        this.isGroupFirst = isGroupFirst;
        this.isGroupLast = isGroupLast;
        this.newRequestObject = newRequestObject;
    }
}
