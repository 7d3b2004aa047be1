/*
 * Keeps a local cache of recommended users and groups, backed by a group source and a user source,
 * and runs its writes and queries as tasks on a named background thread group. Most public methods
 * only check arguments on the caller's thread. They then post a Runnable that calls the matching
 * private ...Inner method, and queries return their results through an ApiEventListener called
 * from that task. executeIntimacyBatch applies a server batch in a fixed order: optional clears,
 * user deletions and additions, then group deletions and additions. isSizeValid rejects a full
 * replacement whose incoming list is much smaller than what is stored. getInstance creates the
 * single instance lazily, and it holds both source objects for its lifetime.
 */
package com.alibaba.android.search.recommend.syn.cache;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.PushGroupInfo;
import com.alibaba.android.search.recommend.syn.PushUserInfo;
import com.alibaba.android.search.recommend.syn.RecommendBatch;
import com.alibaba.android.search.recommend.syn.datasource.GroupRecommendSource;
import com.alibaba.android.search.recommend.syn.datasource.UserRecommendSource;
import com.alibaba.android.search.recommend.syn.datasource.impl.GroupRecommendSourceImpl;
import com.alibaba.android.search.recommend.syn.datasource.impl.UserRecommendSourceImpl;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐联系人的缓存实现
 * 包含群组、联系人
 */
public class RecommendCache {

    /**
     * Static dispatch hook checked at the top of every method; while it is null, support is
     * expected to return false and the normal body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * the common interface
     */
    private GroupRecommendSource groupSource = new GroupRecommendSourceImpl();
    /**
     * Both sources are created once with the singleton and are only touched from tasks started on
     * the recommend thread group, plus the count reads inside those tasks.
     */
    private UserRecommendSource userSource = new UserRecommendSourceImpl();

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile RecommendCache instance = null;

    /**
     * get the instance of {@link RecommendCache}
     *
     * @return {@link RecommendCache}
     */
    public static RecommendCache getInstance() {
        // When a replacement is registered for this method id, the call is forwarded through
        // ipc$dispatch with the receiver and arguments, and the body below is skipped; every
        // method and anonymous task in this class starts with the same check.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53466")) {
            return (RecommendCache) ipChange.ipc$dispatch("53466", new Object[]{});
        }
        // Double-checked locking: the unlocked test avoids synchronizing on every call, and the
        // second test inside the lock stops two racing threads from each creating an instance.
        if (null == instance) {
            synchronized (RecommendCache.class) {
                if (null == instance) {
                    instance = new RecommendCache();
                }
            }
        }
        return instance;
    }

    /**
     * this class is singleton
     */
    private RecommendCache() {

    }

    /**
     * add group list inside
     *
     * @param groups         the group list to add
     * @param batchModel     whether to merge with limit condition
     * @param addAtFirstTime is add at first time
     */
    private void addGroupListInner(List<GroupIntimacyPushObject> groups,
                                   boolean batchModel, boolean addAtFirstTime) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53407")) {
            ipChange.ipc$dispatch("53407", new Object[]{this, groups, batchModel, addAtFirstTime});
            return;
        }

        // A null or empty list is logged and ignored, so the source is never asked to merge
        // nothing.
        if (null == groups || groups.isEmpty()) {
            SearchTraceUtils.traceRecommend("addGroupListInner is empty");
            return;
        }
        // Only a batch that clears the groups passes true here. applyBatch has already checked the
        // size against the count before the clear and skipped both the clear and this call if it
        // failed, so the count read here is what is left after the clear and the deletions.
        if (addAtFirstTime) {
            // Passing the check forces batchModel to false, so a first-time fill after a clear
            // merges without the limit condition whatever the batch asked for.
            if (isSizeValid(groupSource.getCount(), groups.size())) {
                batchModel = false;
            } else {
                SearchTraceUtils.traceRecommend("group size is invalid");
                return;
            }
        }
        // batchModel selects whether the merge applies the limit condition; the count is read
        // afterwards only for the trace line.
        groupSource.bulkMergeGroupList(groups, batchModel);
        long totalCount = groupSource.getCount();
        SearchTraceUtils.traceRecommend("addGroupListInner,withLimitCondition=%b, " +
                "size=%d,total=%d", batchModel, groups.size(), totalCount);
    }

    /**
     * add user list inside
     *
     * @param userList       the user list to add
     * @param batchModel     whether to merge with limit condition
     * @param addAtFirstTime is add at first time
     */
    private void addUserListInner(List<UserIntimacyPushObject> userList,
                                  boolean batchModel, boolean addAtFirstTime) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53422")) {
            ipChange.ipc$dispatch("53422", new Object[]{this, userList, batchModel, addAtFirstTime});
            return;
        }

        if (null == userList || userList.isEmpty()) {
            SearchTraceUtils.traceRecommend("addUserListInner is empty");
            return;
        }
        // Unlike groups, applyBatch clears users without a prior size check. This check therefore
        // sees the count left after the clear and the deletions, and the list always holds at
        // least the appended current user when one is available.
        if (addAtFirstTime) {
            if (isSizeValid(userSource.getCount(), userList.size())) {
                batchModel = false;
            } else {
                SearchTraceUtils.traceRecommend("user size is invalid");
                return;
            }
        }
        // As for groups, a first-time add reaches this merge with batchModel false, while plain
        // addUserList calls pass false for both flags.
        userSource.bulkMergeUserList(userList, batchModel);
        int totalCount = userSource.getCount();
        SearchTraceUtils.traceRecommend("addUserListInner,withLimitCondition=%b, " +
                        "size=%d, total=%d", batchModel, userList.size(),
                totalCount);
    }

    /**
     * get the recommend thread
     *
     * @return {@link Thread}
     */
    private Thread getRecommendThread() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53437")) {
            return (Thread) ipChange.ipc$dispatch("53437", new Object[]{this});
        }

        // A thread artifact is fetched on each call; all of them join the same named group, so
        // posted tasks, deleteDismissedStaff and clearTasks all refer to one group.
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("Search-RecommendCache");
        // The group's concurrency is set to 1 on every fetch, and tasks are started at immediate
        // priority.
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    /**
     * post task into thread
     *
     * @param run the runnable
     */
    private void postTask(Runnable run) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53446")) {
            ipChange.ipc$dispatch("53446", new Object[]{this, run});
            return;
        }

        // A null runnable is dropped silently instead of being started.
        if (null != run) {
            getRecommendThread().start(run);
        }
    }

    /**
     * apply the batch
     *
     * @param recommendBatch the {@link RecommendBatch}
     */
    private void applyBatch(RecommendBatch recommendBatch) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53456")) {
            ipChange.ipc$dispatch("53456", new Object[]{this, recommendBatch});
            return;
        }

        // Runs on the recommend thread; every step below reads and writes the sources directly.
        if (null == recommendBatch) {
            SearchTraceUtils.traceRecommend("recommendBatch is null");
            return;
        }
        // 清理数据
        boolean groupSizeValid = true;
        if (recommendBatch.isClearGroup()) {
            PushGroupInfo clearGroupInfo = recommendBatch.getPushGroupInfo();
            // The size check uses the group count before the clear, so a small incoming list
            // cannot wipe a large stored set. For example, 200 stored and 15 incoming gives 0.075
            // and is rejected. With no added groups the flag stays true and the clear goes ahead.
            if (null != clearGroupInfo && null != clearGroupInfo.addedGroupList && !clearGroupInfo.addedGroupList.isEmpty()) {
                groupSizeValid = isSizeValid(groupSource.getCount(), clearGroupInfo.addedGroupList.size());
            }
            // When the check fails, the stored groups are kept and the later group additions are
            // skipped as well, though group deletions still run.
            if (groupSizeValid) {
                SearchTraceUtils.traceRecommend("removeAllGroupInner");
                removeAllGroupInner();
            } else {
                SearchTraceUtils.traceRecommend("group size is invalid");
            }
        }
        // Users are cleared with no size check here; the check happens later, in addUserListInner,
        // against the count left after this clear.
        if (recommendBatch.isClearUser()) {
            SearchTraceUtils.traceRecommend("removeAllUserInner");
            removeAllUserInner();
        }
        // User deletions run before additions, so a user that is both deleted and added in one
        // batch ends up present.
        PushUserInfo pushUserInfo = recommendBatch.getPushUserInfo();
        if (null != pushUserInfo) {
            // 删除
            if (null != pushUserInfo.deletedUserList && !pushUserInfo.deletedUserList.isEmpty()) {
                SearchTraceUtils.traceRecommend("removeUserListInner,size=%d", pushUserInfo.deletedUserList.size());
                removeUserListInner(pushUserInfo.deletedUserList);
            }
            // 无论是否限制，都自动追加当前登录用户
            if (recommendBatch.isClearUser()) {
                // Only when users were cleared is the logged-in user appended, so the user
                // survives a full replacement; this mutates the batch's own addedUserList,
                // creating it if it was null.
                UserIntimacyPushObject currentUser = UserIntimacyPushObject.currentUserRecommendObject();
                if (null != currentUser) {
                    if (null == pushUserInfo.addedUserList) {
                        pushUserInfo.addedUserList = new ArrayList<>();
                    }
                    SearchTraceUtils.traceRecommend("addUserListInner, append current user");
                    pushUserInfo.addedUserList.add(currentUser);
                }
            }
            // 增加
            if (null != pushUserInfo.addedUserList && !pushUserInfo.addedUserList.isEmpty()) {
                SearchTraceUtils.traceRecommend("addUserListInner,size=%d", pushUserInfo.addedUserList.size());
                // isClearUser is passed as addAtFirstTime, which makes addUserListInner run its
                // size check and drop the limit condition.
                addUserListInner(pushUserInfo.addedUserList, recommendBatch.isAddUserWithLimitCondition(), recommendBatch.isClearUser());
            }
        }
        // Groups are handled after users; groupSizeValid from the clear step still gates the
        // additions below.
        PushGroupInfo pushGroupInfo = recommendBatch.getPushGroupInfo();
        if (null != pushGroupInfo) {
            // 删除
            if (null != pushGroupInfo.deleteGroupList && !pushGroupInfo.deleteGroupList.isEmpty()) {
                SearchTraceUtils.traceRecommend("removeGroupListInner,size=%d", pushGroupInfo.deleteGroupList.size());
                removeGroupListInner(pushGroupInfo.deleteGroupList);
            }
            // 增加
            if (groupSizeValid && null != pushGroupInfo.addedGroupList && !pushGroupInfo.addedGroupList.isEmpty()) {
                SearchTraceUtils.traceRecommend("addGroupListInner,size=%d", pushGroupInfo.addedGroupList.size());
                // isClearGroup becomes addAtFirstTime, so after a clear the size is checked again
                // against the remaining count, as the comment in addGroupListInner explains.
                addGroupListInner(pushGroupInfo.addedGroupList, recommendBatch.isAddGroupWithLimitCondition(), recommendBatch.isClearGroup());
            }
        }
    }

    /**
     * check if size is valid
     *
     * @param localSize  the local size
     * @param serverSize the server size
     * @return true if valid
     */
    private static boolean isSizeValid(float localSize, float serverSize) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53472")) {
            return (boolean) ipChange.ipc$dispatch("53472", new Object[]{localSize, serverSize});
        }

        // An empty or negative incoming size is always invalid, so a replacement never clears to
        // nothing through this path.
        if (serverSize <= 0) {
            SearchTraceUtils.traceRecommend("size is 0");
            return false;
        }
        // Small local sets of at most 30 accept any positive incoming size; for example, local 30
        // with incoming 1 is valid.
        if (localSize <= 30) {
            return true;
        }
        // An incoming list at least as large as the local one is always accepted.
        if (serverSize >= localSize) {
            return true;
        }
        // Otherwise the ratio must be at least 0.1: local 200 with incoming 20 gives exactly 0.1
        // and passes, while incoming 19 gives 0.095 and fails.
        if (serverSize / localSize < 0.1) {
            SearchTraceUtils.traceRecommend("size percent is less than 0.1, localsize=%d, serversize=%d", localSize, serverSize);
            return false;
        }
        return true;
    }

    /**
     * remove all of the group list inside
     * it is called from runnable
     */
    private void removeAllGroupInner() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53501")) {
            ipChange.ipc$dispatch("53501", new Object[]{this});
            return;
        }
        groupSource.removeAll();
    }

    /**
     * clear all of the user list inside
     * it is called from runnable
     */
    private void removeAllUserInner() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53509")) {
            ipChange.ipc$dispatch("53509", new Object[]{this});
            return;
        }
        userSource.removeAll();
    }

    /**
     * remove group list inside
     * it is called from runnable
     *
     * @param removeGroups the group list to remove
     */
    private void removeGroupListInner(List<GroupIntimacyPushObject> removeGroups) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53517")) {
            ipChange.ipc$dispatch("53517", new Object[]{this, removeGroups});
            return;
        }

        if (null == removeGroups || removeGroups.isEmpty()) {
            SearchTraceUtils.traceRecommend("removeGroupListInner is empty");
            return;
        }
        // Empty input is filtered here as well as in the public method, because applyBatch calls
        // this directly.
        groupSource.removeGroupList(removeGroups);
    }

    /**
     * remove user list inside
     * it is called from runnable
     *
     * @param removeUsers the user list to remove
     */
    private void removeUserListInner(List<UserIntimacyPushObject> removeUsers) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53525")) {
            ipChange.ipc$dispatch("53525", new Object[]{this, removeUsers});
            return;
        }

        if (null == removeUsers || removeUsers.isEmpty()) {
            SearchTraceUtils.traceRecommend("removeUserListInner is empty");
            return;
        }
        // Same guard as for groups; applyBatch also checks before calling, so the check here only
        // matters for other callers.
        userSource.removeUserList(removeUsers);
    }


    /**
     * add {@link GroupIntimacyPushObject} into cache
     *
     * @param group added group
     */
    public void addGroup(GroupIntimacyPushObject group) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53399")) {
            ipChange.ipc$dispatch("53399", new Object[]{this, group});
            return;
        }
        if (null == group) {
            return;
        }
        // A single group is wrapped in a new one-element list so it follows the same queued path
        // as addGroupList.
        List<GroupIntimacyPushObject> list = new ArrayList<>();
        list.add(group);
        addGroupList(list);
    }

    /**
     * add {@link GroupIntimacyPushObject} list into cache
     *
     * @param groups added group list
     */
    public void addGroupList(final List<GroupIntimacyPushObject> groups) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53402")) {
            ipChange.ipc$dispatch("53402", new Object[]{this, groups});
            return;
        }
        if (null == groups || groups.isEmpty()) {
            return;
        }

        // The caller's list is captured by reference and read later on the worker thread, so
        // changes made to it before the task runs are seen by the merge.
        postTask(new Runnable() {
            // Each anonymous task has its own dispatch hook, separate from the enclosing class's
            // hook.
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53343")) {
                    ipChange.ipc$dispatch("53343", new Object[]{this});
                    return;
                }
                // Both flags are false: an ordinary merge, with no size check and no limit
                // condition.
                addGroupListInner(groups, false, false);
            }
        });
    }

    /**
     * add {@link UserIntimacyPushObject} into cache
     *
     * @param user added user
     */
    public void addUser(UserIntimacyPushObject user) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53413")) {
            ipChange.ipc$dispatch("53413", new Object[]{this, user});
            return;
        }
        if (null == user) {
            return;
        }
        // Same one-element wrapping as addGroup, so single users also go through the queued path.
        List<UserIntimacyPushObject> list = new ArrayList<>();
        list.add(user);
        addUserList(list);
    }

    /**
     * add {@link UserIntimacyPushObject} list into cache
     *
     * @param users added user list
     */
    public void addUserList(final List<UserIntimacyPushObject> users) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53418")) {
            ipChange.ipc$dispatch("53418", new Object[]{this, users});
            return;
        }
        if (null == users || users.isEmpty()) {
            return;
        }

        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53295")) {
                    ipChange.ipc$dispatch("53295", new Object[]{this});
                    return;
                }
                // Ordinary user merge, with no size check and no limit condition, matching
                // addGroupList.
                addUserListInner(users, false, false);
            }
        });
    }

    /**
     * clear task
     */
    public void clearTasks() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53430")) {
            ipChange.ipc$dispatch("53430", new Object[]{this});
            return;
        }
        // Runs on the caller's thread and cancels the tasks of the shared recommend group by
        // calling cancelGroupThread(true).
        getRecommendThread().cancelGroupThread(true);
    }

    /**
     * delete the dismissed staff to cache
     *
     * @param profile the {@link UserProfileExtensionObject}
     */
    public void deleteDismissedStaff(final UserProfileExtensionObject profile) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53440")) {
            ipChange.ipc$dispatch("53440", new Object[]{this, profile});
            return;
        }
        // Profiles with a non-positive uid are ignored before any task is started.
        if (null == profile || profile.uid <= 0) {
            return;
        }
        // Started directly on the recommend thread instead of through postTask; the runnable is
        // never null, so the effect is the same.
        getRecommendThread().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53306")) {
                    ipChange.ipc$dispatch("53306", new Object[]{this});
                    return;
                }
                userSource.removeDismissedStaff(profile);
            }
        });
    }

    /**
     * execute intimacy batch
     *
     * @param recommendBatch the {@link RecommendBatch}
     */
    public void executeIntimacyBatch(final RecommendBatch recommendBatch) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53451")) {
            ipChange.ipc$dispatch("53451", new Object[]{this, recommendBatch});
            return;
        }

        // A null batch is rejected on the caller's thread, and applyBatch checks again when it
        // runs.
        if (null == recommendBatch) {
            SearchTraceUtils.traceRecommend("recommendBatch is null");
            return;
        }

        // The whole batch is applied inside one task, so its clears, deletions and additions run
        // back to back on the recommend thread.
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53384")) {
                    ipChange.ipc$dispatch("53384", new Object[]{this});
                    return;
                }
                applyBatch(recommendBatch);
            }
        });
    }

    /**
     * query all of the group list inside cache
     *
     * @param listener group list callback
     */
    public void queryAllGroup(final ApiEventListener<List<GroupIntimacyPushObject>> listener) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53485")) {
            ipChange.ipc$dispatch("53485", new Object[]{this, listener});
            return;
        }
        if (null == listener) {
            return;
        }
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53371")) {
                    ipChange.ipc$dispatch("53371", new Object[]{this});
                    return;
                }
                // Integer.MAX_VALUE is passed as the limit to ask for every stored group.
                List<GroupIntimacyPushObject> allGroups = groupSource.queryList(Integer.MAX_VALUE);
                // The listener is called on the recommend thread, not the caller's thread, so a
                // listener that updates UI must switch threads itself.
                listener.onDataReceived(allGroups);
            }
        });
    }

    /**
     * query all of the user list inside cache
     *
     * @param listener callback
     */
    public void queryUserList(final ApiEventListener<List<UserIntimacyPushObject>> listener) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53493")) {
            ipChange.ipc$dispatch("53493", new Object[]{this, listener});
            return;
        }
        if (null == listener) {
            return;
        }
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53331")) {
                    ipChange.ipc$dispatch("53331", new Object[]{this});
                    return;
                }
                // Same unbounded limit for users; the callback again runs on the recommend thread.
                List<UserIntimacyPushObject> allUsers = userSource.queryList(Integer.MAX_VALUE);
                listener.onDataReceived(allUsers);
            }
        });
    }

    /**
     * clear all of the group list inside cache
     */
    public void removeAllGroup() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53496")) {
            ipChange.ipc$dispatch("53496", new Object[]{this});
            return;
        }
        // No argument to check, so the clear is always queued; unlike a cleared batch, it neither
        // checks sizes nor appends the current user.
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53360")) {
                    ipChange.ipc$dispatch("53360", new Object[]{this});
                    return;
                }
                // Calls the same inner clear that applyBatch uses, but with no size guard.
                removeAllGroupInner();
            }
        });
    }

    /**
     * clear all of the user list inside cache
     */
    public void removeAllUser() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53505")) {
            ipChange.ipc$dispatch("53505", new Object[]{this});
            return;
        }
        // Queued the same way as removeAllGroup; no current user is added back afterwards.
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53327")) {
                    ipChange.ipc$dispatch("53327", new Object[]{this});
                    return;
                }
                removeAllUserInner();
            }
        });
    }

    /**
     * remove group list inside cache
     *
     * @param groups the group list to remove
     */
    public void removeGroupList(final List<GroupIntimacyPushObject> groups) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53511")) {
            ipChange.ipc$dispatch("53511", new Object[]{this, groups});
            return;
        }

        // Empty or null input returns before any task is queued.
        if (null == groups || groups.isEmpty()) {
            return;
        }
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53353")) {
                    ipChange.ipc$dispatch("53353", new Object[]{this});
                    return;
                }
                // The captured list is read when the task runs, not when removeGroupList is
                // called.
                removeGroupListInner(groups);
            }
        });
    }

    /**
     * remove user list inside cache
     *
     * @param users the user list to remove
     */
    public void removeUserList(final List<UserIntimacyPushObject> users) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53520")) {
            ipChange.ipc$dispatch("53520", new Object[]{this, users});
            return;
        }

        // Empty or null input returns before any task is queued, as in removeGroupList.
        if (null == users || users.isEmpty()) {
            return;
        }
        postTask(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53315")) {
                    ipChange.ipc$dispatch("53315", new Object[]{this});
                    return;
                }
                // Delegates to removeUserListInner, whose own empty check also covers direct calls
                // from applyBatch.
                removeUserListInner(users);
            }
        });
    }
}
