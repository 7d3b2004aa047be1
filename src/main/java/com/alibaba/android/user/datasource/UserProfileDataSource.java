/*
 * Declares storage for user profiles. It offers lookups by uid, uid list or email list, a query by
 * uids named for keywords, and a map from uid to simple profile for mobiles. Writes come either as
 * UidEx records or as UserProfileObject, singly or in bulk, and a profile can be deleted by uid.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.model.SimpleUserProfileObject;
import com.alibaba.android.user.model.UidEx;

import java.util.HashMap;
import java.util.List;

public interface UserProfileDataSource {
	public UserProfileObject queryByUid(long userId);

	public List<UserProfileObject> queryByUids(List<Long> userIdList);

	public List<UserProfileObject> queryByEmails(List<String> emails);

	public int merge(UidEx user);

	public int delete(long uid);

	public int mergeProfile(UserProfileObject userProfileObject);

	public int bulkMerge(List<UidEx> uidExList);

	public int bulkMergeProfile(List<UserProfileObject> userProfileObjectList);

	public List<UserProfileObject> queryByUidsAndKeyword(List<Long> userIds);

	public HashMap<Long, SimpleUserProfileObject> queryMobilesByUids(List<Long> uids);
}
