package com.alibaba.android.search.recommend.syn.datasource;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;

import java.util.List;

/**
 * Local store of contact intimacy entries (tb_user_intimacy) used to rank contacts in search.
 */
public interface UserRecommendSource {

    /** Inserts or updates the entries; returns how many rows were written. */
    int bulkMergeUserList(List<UserIntimacyPushObject> list, boolean filtered);

    int getCount();

    List<UserIntimacyPushObject> queryList(int limit);

    List<UserIntimacyPushObject> queryList(List<Long> uidList);

    List<UserIntimacyPushObject> queryList(int limit, List<Long> uidList);

    boolean removeAll();

    /** Drops entries of colleagues who left the orgs of the saved user profile. */
    boolean removeDismissedStaff(UserProfileExtensionObject userSaved);

    int removeUserList(List<UserIntimacyPushObject> toRemoveList);
}
