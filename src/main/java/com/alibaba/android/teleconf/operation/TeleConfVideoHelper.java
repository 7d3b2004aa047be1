/*
 * Schedules a delayed pull of the current user's running video conferences and joins the first one
 * found; it also picks a conference type from a member list and tears down a running video
 * conference. Each pullVideoConf call starts a one-shot Timer whose task, 300 ms later, clears the
 * shared timer field on the main looper and, if the new video engine is fully open, runs the list
 * query. The query's success callback decides whether the result is usable and hands the first
 * conference to Navigation.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Bundle;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeleConfVideoHelper {
    private static volatile TeleConfVideoHelper sInstance;
    private Timer timer;
    /**
     * Only set and read through its accessors; nothing else in this class reads it.
     */
    private boolean confPullFlag = false;

    private TeleConfVideoHelper() {
    }

    public static TeleConfVideoHelper instance() {
        if (sInstance == null) {
            synchronized (TeleConfVideoHelper.class) {
                if (sInstance == null) {
                    sInstance = new TeleConfVideoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否需要主动拉取一次会议
     */
    public boolean getConfPullFlag() {
        return confPullFlag;
    }

    /**
     * 获取最大视频呼叫人数
     */
    public int getSupportMaxNumber() {
        return TeleConfConfigCenter.getInstance().getVideoMemNum();
    }

    /**
     * Returns 1 for a null or empty list; otherwise 1 only when the list holds more than two
     * entries with the current user, or more than one entry without them, else 0.
     */
    public int getConfTypeByMembers(List<UserIdentityObject> members) {

        int confType = 1;
        boolean isAdmin = false;

        //判断人数，做分流判断
        if (members != null && !members.isEmpty()) {
            for (UserIdentityObject user : members) {
                if (user != null && user.uid == UserEngine.getInstance().getCurrentUid()) {
                    isAdmin = true;
                    break;
                }
            }
            // For example [self, A] has isAdmin true and size 2, giving 0, while [A, B] without
            // self gives 1.
            if(isAdmin && members.size() > 2){
                confType = 1;
            }else if(!isAdmin && members.size() > 1){
                confType = 1;
            }else {
                confType = 0;
            }
        }
        return confType;
    }

    /**
     * 离开正在进行的会议并重置视频会议数据
     */
    public void resetVideoConf() {
        // Nothing happens unless the new video engine is valid; inside that gate the data center
        // is reset even when no conference is running or no video conf object exists, in which
        // case leaveChat is skipped.
        if (TeleConfConfigCenter.getInstance().isVideoNewEngineValid()) {
            boolean isNewRtc = TeleVideoConfDataCenter.getInstance().isConfRunning();

            if (isNewRtc) {
                LogUtil.logD("TeleConfVideoHelper", "resetVideoConf isNewRTC true");
                StRtcVideoConf vconf = TeleVideoManagerV3.getVideoConf();
                if(vconf != null){
                    LogUtil.logD("TeleConfVideoHelper", "resetVideoConf isNewRTC true leaveChat");
                    vconf.chat().leaveChat();
                }
            }

            TeleVideoConfDataCenter.getInstance().reset();
        }
    }

    public void setConfPullFlag(boolean confPullFlag) {
        this.confPullFlag = confPullFlag;
    }

    public void pullVideoConf(final long userId) {
        LogUtil.logD("TeleConfVideoHelper", "pullVideoConf " + userId);
        // Negative ids stop here before any timer is made; zero passes.
        if (userId < 0) {
            return;
        }

        //延迟 300ms 拉取
        final Timer currentTimer = new Timer();
        // The field tracks only the latest timer; earlier timers are not cancelled here, so each
        // call still fires its own pull.
        timer = currentTimer;
        currentTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is cleared on the main looper, and only if no newer call has
                        // replaced it; cancel then ends this one-shot timer's thread.
                        if (timer == currentTimer) {
                            timer = null;
                        }
                        currentTimer.cancel();
                    }
                });

                // Runs on the Timer thread, not the main thread; with the engine switch off the
                // delay passes with no pull.
                if(TeleConfConfigCenter.getInstance().isVideoNewEngineOverallOpen()){
                    pullConferenceList(userId);
                }
            }
        }, 300L);
    }

    private void pullConferenceList(long userId) {
        LogUtil.logW("TeleConfVideoHelper", "pullConferenceList userId = " + userId);

        // The query always uses the logged-in uid; a non-positive uid stops the pull, and a
        // mismatch with the requested userId is only logged.
        long currentUid = UserEngine.getInstance().getCurrentUid();
        if (currentUid <= 0) {
            LogUtil.logW("TeleConfVideoHelper", "currentUid is " + currentUid);
            return;
        }

        MultiVideoConferencePullListModel queryModel = new MultiVideoConferencePullListModel();
        queryModel.userId = currentUid;
        queryModel.pullType = 0;

        if (queryModel.userId != userId) {
            LogUtil.logW("TeleConfVideoHelper", "queryModel.userId = " + queryModel.userId + " but param uid = " + userId);
        }
        //查询视频会议列表
        MeetingConfMgrAPIImpl.pullConferenceList(queryModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferencePullListResultModel>() {
            @Override
            public void onOperFailed(String operType, String reason, Throwable t) {
                LogUtil.logD("TeleConfVideoHelper", StringUtils.getAppendString("Pull run-video conf fail ", operType, ",", reason));
            }

            @Override
            public void onOperSuccess(MultiVideoConferencePullListResultModel model) {
                // A null code counts as success; a null model, any non-null code other than 200,
                // or a null or empty list only logs, reporting code 0 when no code exists.
                if (model == null || (model.code != null && model.code != 200) || model.videoConfs == null || model.videoConfs.isEmpty()) {
                    int code = 0;
                    if (model != null && model.code != null) {
                        code = model.code;
                    }
                    LogUtil.logD("TeleConfVideoHelper", StringUtils.getAppendString("Pull run-video conf fail ", String.valueOf(code)));
                    return;
                }

                TraceUtils.trace("tele_conf", "TeleConfVideoHelper", "Pull run-video conf.");

                // Only the first returned conference is joined, with message set to conf_callee in
                // the bundle; the rest of the list is ignored.
                final MultiVideoConferenceInfoModel info = model.videoConfs.get(0);
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "conf_callee");

                    //跳转加入会议
                    Navigation.joinVideoConf(VideoConfInviteObject.fromIDL(info), bundle);
                    LogUtil.logD("TeleConfVideoHelper", "pullConferenceList joinVideoConf " + info.conferenceId);
                } else {
                    LogUtil.logD("TeleConfVideoHelper", "Invalid info model");
                }
            }
        });
    }
}
