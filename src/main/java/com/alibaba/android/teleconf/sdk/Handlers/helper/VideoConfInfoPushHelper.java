/*
 * Keeps one cache of conference info, keyed by conferenceId, and uses it to decide whether an
 * incoming push is older than data already received. The update overloads fill the cache from
 * network results: one adds a single conference profile, and the other rebuilds the cache from the
 * ongoing-conference list. onIntercept compares the push's syncTime with the cached entry. It
 * blocks the push if the cache is strictly newer, and otherwise stores the push as the new
 * baseline. The map is a ConcurrentHashMap inside a singleton, so network callbacks and push
 * handlers share one cache.
 */
package com.alibaba.android.teleconf.sdk.Handlers.helper;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频会议会议详情数据助手：拦截网络异步请求里的旧数据
 */
public final class VideoConfInfoPushHelper {

    /**
     * <conferenceId, model>
     */
    private final Map<String, MultiVideoConferenceInfoModel> conferenceCache = new ConcurrentHashMap<>();

    /**
     * Only the holder class creates an instance, so every caller of getInstance shares the same
     * cache.
     */
    private VideoConfInfoPushHelper() {
    }

    /**
     * 网络请求成功后，更新一次视频会议简要信息cache
     */
    public void update(MultiVideoConferenceSimpleProfileModel nwResult) {
        // A profile without videoConferenceInfo leaves the cache untouched; a present one adds or
        // replaces only that conference's entry and keeps the others.
        if (nwResult != null && nwResult.videoConferenceInfo != null) {
            MultiVideoConferenceInfoModel model = nwResult.videoConferenceInfo;
            cacheModel(model);
            LogUtil.logD("VideoConfInfoPushHelper",
                "update: mConfInfoMap size = " + conferenceCache.size());
        } else {
            LogUtil.logD("VideoConfInfoPushHelper", "update: videoConferenceInfo null");
        }
    }

    /**
     * 网络请求成功后，用进行中的视频会议列表重建cache
     */
    public void update(UniMultiVideoConferenceListResultModel nwResult) {
        // Clearing first makes the cache mirror just this list, so a conference that is no longer
        // ongoing drops out; a null or empty result leaves the cache empty.
        conferenceCache.clear();
        if (nwResult == null || nwResult.onGoingConfList == null || nwResult.onGoingConfList
            .isEmpty()) {
            LogUtil.logD("VideoConfInfoPushHelper", "update: onGoingConfList isEmpty");
            return;
        }

        // cacheModel skips entries with an empty conferenceId or a syncTime converting to 0, so
        // the map can end up smaller than the list.
        for (MultiVideoConferenceInfoModel model : nwResult.onGoingConfList) {
            cacheModel(model);
        }

        LogUtil.logD("VideoConfInfoPushHelper", "update: mConfInfoMap size = " + conferenceCache
            .size());
    }

    /**
     * 拦截收到的PUSH，当cache中的数据比PUSH中的新时
     *
     * @return true：拦截 false：不拦截
     */
    public boolean onIntercept(MultiVideoConferenceInfoModel pushModel) {
        // A push without a conferenceId cannot be matched to a cache entry, so it is let through.
        if (pushModel == null || TextUtils.isEmpty(pushModel.conferenceId)) {
            return false;
        }

        String conferenceId = pushModel.conferenceId;
        MultiVideoConferenceInfoModel cacheModel = conferenceCache.get(conferenceId);
        // The comparison is strict: cache 200 against push 150 intercepts, while 200 against 200
        // lets the push through and it replaces the cached entry.
        if (cacheModel != null && ConvertVoUtil.convertLong(cacheModel.syncTime)
            > ConvertVoUtil.convertLong(pushModel.syncTime)) {
            LogUtil.logD("VideoConfInfoPushHelper",
                "onIntercept: Intercept" + " conferenceId = " + pushModel.conferenceId
                    + " : cache.action = " + cacheModel.action
                    + " model.action = " + pushModel.action
                    + " cache.syncTime = " + cacheModel.syncTime
                    + " model.syncTime = " + pushModel.syncTime
            );
            return true;
        } else {
            // A push with a null syncTime is delivered but not cached, so it can never be the
            // reason a later push is blocked.
            if (pushModel.syncTime == null) {
                LogUtil.logD("VideoConfInfoPushHelper",
                    "oIntercept: model.syncTime is null! conferenceId = " + pushModel.conferenceId
                        + " : model.action = " + pushModel.action
                );
            } else {
                LogUtil.logD("VideoConfInfoPushHelper",
                    "oIntercept: save model " + "action = " + pushModel.action
                        + "  syncTime = " + pushModel.syncTime
                );
                // The accepted push becomes the baseline for later pushes of the same conference.
                conferenceCache.put(conferenceId, pushModel);
            }

            return false;
        }
    }

    /**
     * 缓存
     */
    private void cacheModel(MultiVideoConferenceInfoModel model) {
        // Without a conferenceId there is no key, so the model is dropped.
        if (TextUtils.isEmpty(model.conferenceId)) {
            // 异常数据，不缓存
            return;
        }

        // A syncTime converting to 0 gives nothing to compare against, so the model is only
        // logged, and any existing entry for that conference stays as it was.
        if (ConvertVoUtil.convertLong(model.syncTime) == 0) {
            LogUtil.logD("VideoConfInfoPushHelper",
                "update: model.syncTime is null! conferenceId = "
                    + model.conferenceId + " : model.action = " + model.action
            );
        } else {
            LogUtil.logD("VideoConfInfoPushHelper",
                "update: save model " + "action = " + model
                    .action + "  syncTime = " + model.syncTime
            );
            conferenceCache.put(model.conferenceId, model);
        }
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization creates the
     * instance exactly once.
     */
    public static VideoConfInfoPushHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final VideoConfInfoPushHelper instance = new VideoConfInfoPushHelper();
    }
}
