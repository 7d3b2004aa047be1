/*
 * Declares storage for friends: bulk and single merges of friend or profile records, deletion by
 * uid, uid queries, a sync cursor stored per organisation, and friendship checks.
 * getFriendListCursor delivers its result through the nested DataCallback instead of returning it,
 * and the contract also covers event registration and sending.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;

import java.util.List;

public interface FriendConnectionDataSource {

    public int bulkMerge(List<FriendObject> friendList);

    public int deleteByUid(long uid);

    public List<Long> queryAllUids();

    public boolean saveCursor(long orgId, long cursor);

    public void getFriendListCursor(long orgId, DataCallback<Long> onDataReceived);

    public void deleteCursor();

    /**
     * A single-method callback that receives the value an asynchronous query produces.
     */
    public interface DataCallback<T> {
        public void callback(T data);
    }

    public int merge(UserProfileObject user, boolean isContactSync);

    /**
     * The one-argument form; the other overload also takes an isContactSync flag.
     */
    @Deprecated
    public int merge(UserProfileObject user);

    public void registerEventListener(EventCenterAPI.EventListener listener);

    public void sendEvent(int eventType, Object events);


    public boolean isFriend(long userId);

    public boolean hasFriends();

    public void deleteAllFriendsLocalCache();

}
