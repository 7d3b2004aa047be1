/*
 * Collects one round of pushed recommendation data for users and groups, and on commit splits each
 * side into add and delete lists and passes itself to the RecommendCache singleton. Callers first
 * store the raw results and flags with the setters, then call commit; the parsed PushUserInfo and
 * PushGroupInfo are filled in only by commit, so their getters return null before it. The limit
 * and clear flags are stored unchanged and only read back through their getters.
 */
package com.alibaba.android.search.recommend.syn;

import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;
import com.alibaba.android.search.model.idl.objects.PushGroupObject;
import com.alibaba.android.search.model.idl.objects.PushGroupResultObject;
import com.alibaba.android.search.model.idl.objects.PushUserObject;
import com.alibaba.android.search.model.idl.objects.PushUserResultObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.IntimacyUtils;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.utils.log.SearchTraceUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 单次推荐批量数据
 *
 */
public class RecommendBatch {

    /**
     * Raw pushed results as given to setGroup and setUser; either may be null, and then the
     * matching parsed info is null too.
     */
    private PushGroupResultObject groupResult;
    private PushUserResultObject userResult;

    /**
     * Filled only by commit from the raw results; null before commit or when the raw result was
     * null.
     */
    private PushUserInfo pushUserInfo;
    private PushGroupInfo pushGroupInfo;

    /**
     * 是否添加上限
     */
    private boolean addUserWithLimitCondition;
    /**
     * These flags default to false when no setter is called, and no code in this class reads them.
     */
    private boolean addGroupWithLimitCondition;
    private boolean clearUser;
    private boolean clearGroup;

    /**
     * Set at the start of commit, so any later call only traces and returns without parsing or
     * reaching the cache again.
     */
    private boolean committed;

    /**
     * Returns null for a null result, and an info with both lists null when the object list is
     * null or empty. Each list is created on its first matching item, so a list with no items of
     * its kind stays null rather than empty. Example: items [add A, delete B, null, add with null
     * object] give added [A] and delete [B].
     */
    private PushGroupInfo parsePushGroupResult(PushGroupResultObject pushGroupResultObject) {
        if (pushGroupResultObject == null) {
            SearchTraceUtils.traceRecommend("parsePushGroupResultObject is null");
            return null;
        }

        PushGroupInfo pushGroupInfo = new PushGroupInfo();
        final List<PushGroupObject> objectList = pushGroupResultObject.objectList;
        if (objectList != null && !objectList.isEmpty()) {
            List<GroupIntimacyPushObject> addedGroupList = null;
            List<GroupIntimacyPushObject> deleteGroupList = null;

            for (PushGroupObject item : objectList) {
                if (item == null) {
                    continue;
                }

                // Items that neither IntimacyUtils.isAdd nor isDelete accepts are dropped, as are
                // add or delete items that carry no object.
                if (IntimacyUtils.isAdd(item.syncType) && item.object != null) {
                    if (addedGroupList == null) {
                        addedGroupList = new LinkedList<>();
                    }
                    addedGroupList.add(item.object);

                } else if (IntimacyUtils.isDelete(item.syncType) && item.object != null) {
                    if (deleteGroupList == null) {
                        deleteGroupList = new LinkedList<>();
                    }
                    deleteGroupList.add(item.object);
                }
            }

            pushGroupInfo.addedGroupList = addedGroupList;
            pushGroupInfo.deleteGroupList = deleteGroupList;
        }

        return pushGroupInfo;
    }

    /**
     * Same rules as the group parser, applied to the user item fields synType and obj.
     */
    private PushUserInfo parsePushUserResult(PushUserResultObject pushUserResultObject) {
        if (pushUserResultObject == null) {
            SearchTraceUtils.traceRecommend("parsePushUserResultObject is null");
            return null;
        }

        PushUserInfo pushUserInfo = new PushUserInfo();
        final List<PushUserObject> objectList = pushUserResultObject.objectList;
        if (objectList != null && !objectList.isEmpty()) {
            List<UserIntimacyPushObject> addedUserList = null;
            List<UserIntimacyPushObject> deletedUserList = null;

            for (PushUserObject item : objectList) {
                if (item == null) {
                    continue;
                }

                if (IntimacyUtils.isAdd(item.synType) && item.obj != null) {
                    if (addedUserList == null) {
                        addedUserList = new LinkedList<>();
                    }
                    addedUserList.add(item.obj);

                } else if (IntimacyUtils.isDelete(item.synType) && item.obj != null) {
                    if (deletedUserList == null) {
                        deletedUserList = new LinkedList<>();
                    }
                    deletedUserList.add(item.obj);
                }
            }

            pushUserInfo.addedUserList = addedUserList;
            pushUserInfo.deletedUserList = deletedUserList;
        }

        return pushUserInfo;
    }

    /**
     * Parsing waits until this call, so the raw results and flags must be set before it.
     */
    public void commit() {
        if (committed) {
            SearchTraceUtils.traceRecommend("executed");
            return;
        }

        // 填充属性
        committed = true;
        // Both infos are filled before the batch is handed over, so from here on the getters
        // return the parsed lists.
        pushUserInfo = parsePushUserResult(userResult);
        pushGroupInfo = parsePushGroupResult(groupResult);

        RecommendCache recommendCache = RecommendCache.getInstance();
        recommendCache.executeIntimacyBatch(this);
    }

    public PushGroupInfo getPushGroupInfo() {
        return pushGroupInfo;
    }

    public PushUserInfo getPushUserInfo() {
        return pushUserInfo;
    }

    public boolean isAddGroupWithLimitCondition() {
        return addGroupWithLimitCondition;
    }

    public boolean isAddUserWithLimitCondition() {
        return addUserWithLimitCondition;
    }

    public boolean isClearGroup() {
        return clearGroup;
    }

    public boolean isClearUser() {
        return clearUser;
    }

    public void setAddGroupWithLimitCondition(boolean addGroupWithLimitCondition) {
        this.addGroupWithLimitCondition = addGroupWithLimitCondition;
    }

    public void setAddUserWithLimitCondition(boolean addUserWithLimitCondition) {
        this.addUserWithLimitCondition = addUserWithLimitCondition;
    }

    public void setClearGroup(boolean clearGroup) {
        this.clearGroup = clearGroup;
    }

    public void setClearUser(boolean clearUser) {
        this.clearUser = clearUser;
    }

    public void setGroup(PushGroupResultObject pushGroupResultObject) {
        this.groupResult = pushGroupResultObject;
    }

    public void setUser(PushUserResultObject pushUserResultObject) {
        this.userResult = pushUserResultObject;
    }
}
