/*
 * Converts a FriendModelList page into a list of FriendObject plus the paging cursor and hasMore
 * flag. Each FriendModel is converted in list order through FriendObject.fromIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendObjectList implements Serializable {

    private static final long serialVersionUID = -4908426337547990999L;
    public List<FriendObject> friendList;

    public long cursor;

    public boolean hasMore;

    /**
     * Returns null for a null page; a page whose friendList is null yields an empty, non-null
     * friendList, so callers can iterate without a null check.
     */
    public static FriendObjectList fromIdl(FriendModelList friendModelList) {
        if (friendModelList == null) {
            return null;
        }

        FriendObjectList friendObjectList = new FriendObjectList();
        List<FriendObject> friendObjectList1 = new ArrayList<>();
        List<FriendModel> friendModels = friendModelList.friendList;
        if (friendModels != null) {
            for (FriendModel friendModel : friendModels) {
                friendObjectList1.add(FriendObject.fromIdl(friendModel));
            }
        }
        friendObjectList.friendList = friendObjectList1;

        // The paging values are unboxed to primitives through ConvertVoUtil.
        friendObjectList.cursor = ConvertVoUtil.convertLong(friendModelList.cursor);
        friendObjectList.hasMore = ConvertVoUtil.convertBoolean(friendModelList.hasMore);

        return friendObjectList;
    }
}
