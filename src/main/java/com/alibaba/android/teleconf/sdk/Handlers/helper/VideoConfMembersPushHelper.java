/*
 * Tracks each conference member's status, keyed by "conferenceId_uid" together with the time it
 * was last synced, so that network member lists and status pushes arriving out of order can be
 * reconciled. Both update overloads pass a member list and response time to applyMembers, which
 * merges them. A newer cached status overwrites the stale value in the passed-in member model, and
 * a newer network status overwrites the cache and is recorded in changeList. onIntercept drops
 * pushes older than the cached entry and otherwise caches them. The singleton and concurrent
 * collections let network and push threads share this state.
 */
package com.alibaba.android.teleconf.sdk.Handlers.helper;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMembersResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频会议成员数据助手：拦截网络异步请求里的脏数据
 */
public final class VideoConfMembersPushHelper {

    /**
     * <conferenceId_uid, status>
     */
    private final Map<String, MultiVideoConferenceStatusModel> statusCache = new ConcurrentHashMap<>();
    
    /**
     * Holds the status entries created or changed by the most recent applyMembers run; it is
     * cleared at the start of each run and by clearCache, so it never accumulates across updates.
     */
    private final List<MultiVideoConferenceStatusModel> changeList = new CopyOnWriteArrayList<>();

    private VideoConfMembersPushHelper() {
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // With both structures empty, the next push passes onIntercept because no cached entry
        // exists for it.
        LogUtil.logD("VideoConfMembersPushHelper",
                "clear");
        changeList.clear();
        statusCache.clear();
    }

    /**
     * 网络请求成功后，更新一次视频会议信息中用户状态cache
     */
    public void update(MultiVideoConferenceSimpleProfileModel nwResult) {
        // An empty member list returns before applyMembers, so the changeList from the previous
        // update is kept.
        if (nwResult == null || nwResult.videoConferenceInfo == null
            || nwResult.videoConferenceInfo.members == null || nwResult
            .videoConferenceInfo.members
            .isEmpty()) {
            LogUtil.logD("VideoConfMembersPushHelper", "update: userList isEmpty");
            return;
        }

        String conferenceId = nwResult.videoConferenceInfo.conferenceId;
        // A missing responseTime is only logged; the converted value is still used as the sync
        // time for every member.
        if (nwResult.responseTime == null) {
            LogUtil.logD("VideoConfMembersPushHelper",
                "update: resultModel.responseTime is null! conferenceId = " + conferenceId);
        }
        applyMembers(conferenceId, nwResult.videoConferenceInfo.members, ConvertVoUtil.convertLong(nwResult.responseTime));
    }

    /**
     * 网络请求成功后，更新一次视频会议成员cache
     */
    public void update(String conferenceId, MultiVideoConferenceMembersResultModel resultModel) {
        // conferenceId comes from the caller here and is checked inside applyMembers.
        if (resultModel == null || resultModel.userList == null || resultModel.userList
            .isEmpty()) {
            LogUtil.logD("VideoConfMembersPushHelper", "update: userList isEmpty");
            return;
        }

        if (resultModel.responseTime == null) {
            LogUtil.logD("VideoConfMembersPushHelper",
                "update: resultModel.responseTime is null! conferenceId = " + conferenceId);
        }

        applyMembers(conferenceId, resultModel.userList, ConvertVoUtil.convertLong(resultModel.responseTime));
    }

    private void applyMembers(String conferenceId, List<MultiVideoConferenceMemberInfoModel> members, long responseTime) {
        // Without a conferenceId, keys could not be told apart per conference, so the whole list
        // is ignored and changeList is left as it was.
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logD("VideoConfMembersPushHelper", "update: conferenceId isEmpty");
            return;
        }

        changeList.clear();
        for (MultiVideoConferenceMemberInfoModel model : members) {
            // Same key format as onIntercept, so pushes and network results address the same
            // entry.
            String key = conferenceId + "_" + model.uid;
            MultiVideoConferenceStatusModel cache = statusCache.get(key);
            // On first sighting, or when the network sends a null status, a fresh entry stamped
            // with responseTime replaces whatever is cached and counts as a change.
            if (cache == null || model.status == null) {
                MultiVideoConferenceStatusModel statusModel = new MultiVideoConferenceStatusModel();
                statusModel.conferenceId = conferenceId;
                statusModel.uid = model.uid;
                statusModel.status = model.status;
                statusModel.confUserId = model.confUserId;
                statusModel.syncTime = responseTime;
                statusModel.role = model.role;
                statusCache.put(key, statusModel);
                changeList.add(statusModel);
            } else {
                // Equal statuses change nothing except the sync time below.
                if(!model.status.equals(cache.status)) {
                    // Example: cache synced at 500 from a push, response at 400 with a different
                    // status; the cache wins, so the model in the caller's list is rewritten and
                    // no change is recorded. With a response at 600, the cache takes the network
                    // status and is recorded.
                    if (ConvertVoUtil.convertLong(cache.syncTime) > responseTime) {
                        LogUtil.logD("VideoConfMembersPushHelper",
                                "update: change conferenceId = " + conferenceId
                                        + " uid = " + model.uid + " model.status " + model.status + " to " + cache.status);
                        model.status = cache.status;
                    } else {
                        LogUtil.logD("VideoConfMembersPushHelper",
                                "update: change conferenceId = " + conferenceId
                                        + " uid = " + model.uid + " cache.status " + cache.status + " to " + model.status);
                        cache.status = model.status;
                        changeList.add(cache);
                    }
                }
                // The sync time only moves forward: cache 500 with response 400 keeps 500, and
                // response 600 gives 600.
                cache.syncTime = Math.max(ConvertVoUtil.convertLong(cache.syncTime), responseTime);
            }
        }
        LogUtil.logD("VideoConfMembersPushHelper",
                "update: mStatusMap size = " + statusCache.size() + " mChangeList size = " + changeList.size());
    }

    /**
     * 拦截收到的PUSH，当cache中的数据比PUSH中的新时
     *
     * @return true：拦截 false：不拦截
     */
    public boolean onIntercept(MultiVideoConferenceStatusModel pushModel) {
        // A push without a conferenceId passes unchanged and is not cached.
        if (pushModel == null || TextUtils.isEmpty(pushModel.conferenceId)) {
            return false;
        }
        String key = pushModel.conferenceId + "_" + pushModel.uid;
        MultiVideoConferenceStatusModel cacheModel = statusCache.get(key);

        // Strict comparison: cache 500 against push 480 intercepts, while equal times let the push
        // through and it replaces the entry.
        if (cacheModel != null && ConvertVoUtil.convertLong(cacheModel.syncTime)
            > ConvertVoUtil.convertLong(pushModel.syncTime)) {
            LogUtil.logD("VideoConfMembersPushHelper",
                "onIntercept: Intercept"
                    + " conferenceId = " + pushModel.conferenceId
                    + " uid = " + pushModel.uid
                    + " cache.status = " + cacheModel.status
                    + " model.status = " + pushModel.status
                    + " cache.syncTime = " + cacheModel.syncTime
                    + " model.syncTime = " + pushModel.syncTime
            );
            return true;
        } else {
            // With a null syncTime the push is delivered, but the cached entry and its time stay.
            if (pushModel.syncTime == null) {
                LogUtil.logD("VideoConfMembersPushHelper",
                    "onIntercept：model.syncTime is null! conferenceId = " + pushModel.conferenceId
                        + " uid = " + pushModel.uid
                        + " status = " + pushModel.status
                );
            } else {
                LogUtil.logD("VideoConfMembersPushHelper",
                    "oIntercept: save model"
                        + " conferenceId = " + pushModel.conferenceId
                        + " uid = " + pushModel.uid
                        + " status = " + pushModel.status
                );
                // The push object itself becomes the cached entry, so a later applyMembers may
                // change its status and syncTime fields.
                statusCache.put(key, pushModel);
            }
            return false;
        }
    }

    /**
     * The holder class is initialized on the first call, creating the single shared instance.
     */
    public static VideoConfMembersPushHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final VideoConfMembersPushHelper instance = new VideoConfMembersPushHelper();
    }
}
