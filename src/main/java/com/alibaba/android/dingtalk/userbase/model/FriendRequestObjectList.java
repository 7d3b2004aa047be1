/*
 * Converts a FriendRequestModelList page into FriendRequestObject entries plus the paging cursor
 * and hasMore flag. Each model is converted in list order through FriendRequestObject.fromIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendRequestObjectList implements Serializable {

    private static final long serialVersionUID = -6766990296913079117L;
    public List<FriendRequestObject> friendRequestList;

    public long cursor;

    public boolean hasMore;

    /**
     * Reads the page's fields without a null check, so the page must be non-null; a null
     * friendList yields an empty, non-null friendRequestList, and a null entry is added as null
     * because FriendRequestObject.fromIdl returns null for it.
     */
    public static FriendRequestObjectList fromIdl(FriendRequestModelList friendRequestModelList) {
        FriendRequestObjectList friendRequestList = new FriendRequestObjectList();

        List<FriendRequestObject> friendRequestObjects = new ArrayList<>();
        // The model names this list friendList; here it becomes friendRequestList.
        List<FriendRequestModel> friendRequestModels = friendRequestModelList.friendList;
        if (friendRequestModels != null) {
            for (FriendRequestModel friendRequestModel : friendRequestModels) {
                friendRequestObjects.add(FriendRequestObject.fromIdl(friendRequestModel));
            }
        }
        friendRequestList.friendRequestList = friendRequestObjects;

        friendRequestList.cursor = ConvertVoUtil.convertLong(friendRequestModelList.cursor);
        friendRequestList.hasMore = ConvertVoUtil.convertBoolean(friendRequestModelList.hasMore);

        return friendRequestList;
    }
}
