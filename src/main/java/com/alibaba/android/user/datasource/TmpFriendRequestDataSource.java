package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;

import java.util.List;

/**
 * Local table of friend requests received but not handled yet (tb_tmp_friend_request).
 */
public interface TmpFriendRequestDataSource {

    int bulkMerge(List<FriendRequestObject> requests);

    int delete(long uid);

    List<FriendRequestObject> getTmpFriendRequestList();

    int truncate();
}
