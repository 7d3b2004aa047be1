/*
 * Models one live-stream session for either the anchor or a watcher. It keeps the anchor's and the
 * first wheat user's mic state and a comment toggle, and leaves the RTC work to subclasses through
 * abstract methods. pullLiveInfo fetches channel info asynchronously; handlePullLiveChannelInfo
 * then reconciles the server's mic flags with the local ones. If the current user owns the mic, it
 * reports its own local state back. Otherwise it adopts the server value. The mic setters update
 * the stored status and switch the device mic only for the user who owns it. They then notify the
 * registered listener.
 */
package com.alibaba.android.livestream.engine;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.EvenWheatUserModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.operation.LiveReportControlManager;
import com.alibaba.android.livestream.player.LivePlayerManager;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.seer.LiveStreamHeartUtil;
import com.alibaba.android.livestream.seer.LiveStreamPlayUtil;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;

import java.util.List;

/**
 * @Description 直播业务Session
 */

public abstract class LiveStreamSession extends BaseSession {
    /**
     * Notified by both mic setters after each change; release sets it to null, so later changes
     * reach no one.
     */
    private OnSessionStatusListener onSessionStatusListener;
    protected LiveRtcSessionInfo mRtcSessionInfo;
    private LiveCommentStatus liveCommentStatus;
    private boolean openComment = true;//直播评论开关状态

    private boolean pullLiveInfoRunning = false; //拉取直播信息任务执行状态
    private View watchView;

    public LiveStreamSession(int role, String cid) {
        super(cid);
        mRole = role;
        // Runs after mRole is assigned because setupRtc reads it. For an anchor, intLiveRtc is
        // therefore called before any subclass constructor body has run.
        setupRtc();
    }

    /**
     * Server value 0 means the mic is open, the same encoding as hostAudioStatus. Example: the
     * server says 1 (closed) while the local hostAudioStatus is 0. The anchor reports its own open
     * state back, while a watcher calls setEnableAnchorMic(false).
     */
    private void handlePullLiveChannelInfo(LiveChannelInfoModel model) {
        if (model != null) {
            long syncTime = ConvertVoUtil.convertLong(model.syncTime);
            // The key joins channelId, cid and creator. When the sync center intercepts that key
            // at this syncTime, the server's anchor mic value is ignored.
            String anchorKey = model.channelId + model.cid + model.creator;
            boolean isInterceptAnchor = LiveStreamSyncCenter.getInstance().isInterceptLiveControl(anchorKey, syncTime);
            LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo interceptAnchor " + isInterceptAnchor);
            boolean isOpenAnchorMic = ConvertVoUtil.convertInteger(model.hostAudioStatus) == 0;
            if (!isInterceptAnchor && isOpenAnchorMic != isEnableAnchorMic()) {
                if (isAnchor()) {
                    LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo reportChangeMyMic " + isEnableAnchorMic());
                    LiveReportControlManager.getInstance().reportChangeMyMic(getChannelId(), getCid(), isEnableAnchorMic());
                } else {
                    LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo update AnchorMic " + isEnableAnchorMic());
                    setEnableAnchorMic(isOpenAnchorMic);
                }
            }
            // Only the first wheat user is reconciled, matching isEnableWheatMic and
            // setEnableWheatMic.
            if (isOnWheat()) {
                List<EvenWheatUserModel> evenWheatUsers = model.evenWheatUsers;
                if (evenWheatUsers != null && !evenWheatUsers.isEmpty() && evenWheatUsers.get(0) != null) {
                    String wheatKey = model.channelId + model.cid + model.evenWheatUsers.get(0).uid;
                    boolean interceptWheat = LiveStreamSyncCenter.getInstance().isInterceptLiveControl(wheatKey, syncTime);
                    LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo interceptWheat " + interceptWheat);
                    boolean isOpenWheatMic = ConvertVoUtil.convertInteger(model.evenWheatUsers.get(0).audioStatus) == 0;
                    if (!interceptWheat && isOpenWheatMic != isEnableWheatMic()) {
                        // If the current user is that wheat user, it reports its own state. If the
                        // current user is the anchor, it adopts the server value. Any other
                        // watcher leaves the local state unchanged.
                        if (UserEngine.getInstance().getCurrentUid() == model.evenWheatUsers.get(0).uid) {
                            LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo reportChangeMyMic " + isEnableWheatMic());
                            LiveReportControlManager.getInstance().reportChangeMyMic(getChannelId(), getCid(), isEnableWheatMic());

                        } else if (isAnchor()) {
                            LogUtils.logD("LiveStreamSession", "handlePullLiveChannelInfo update WheatMic " + isEnableWheatMic());
                            setEnableWheatMic(isOpenWheatMic);
                        }
                    }
                }
            }
        }
    }

    private void setupRtc() {
        if (mRole == LiveStreamingConstant.ANCHOR) { // 主播创建RTC
            intLiveRtc();
        }
    }

    public abstract String getSdkVersion();

    /**
     * The conversation id is the cid handed to the super constructor.
     */
    public String getCid() {
        return getConversationId();
    }

    public int getCodeLevel() {  // 获取码率
        return mCodeLevel;
    }

    public LiveCommentStatus getLiveCommentStatus() {
        return liveCommentStatus;
    }

    public LiveRtcSessionInfo getRtcSessionInfo() {
        return mRtcSessionInfo;
    }

    public View getWatchView() {
        return watchView;
    }

    public boolean isAnchor() {  //是否主播
        return mRole == LiveStreamingConstant.ANCHOR;
    }

    public boolean isEnableAnchorMic() {   //判断主播mic状态
        return hostAudioStatus == 0;
    }

    /**
     * With no wheat users this returns true, so handlePullLiveChannelInfo sees a mismatch only
     * when the server reports a closed mic.
     */
    public boolean isEnableWheatMic() {     //判断上麦连麦用户mic状态
        //注意此处只有连麦一条直播
        if (mEvenWheatUsers == null || mEvenWheatUsers.isEmpty()) {
            return true;
        }

        return mEvenWheatUsers.get(0).audioStatus == 0; //0打开mic 1关闭mic
    }

    public boolean isOpenComment() {
        return openComment;
    }

    public boolean isWatcher() { //是否观看者
        return mRole == LiveStreamingConstant.WATCHER;
    }

    public abstract boolean getBeautyEffect();

    public abstract int getCameraType();

    public abstract SurfaceView getLocalPreview();

    public abstract boolean isRtcCreated();

    /**
     * The guards run in order and return silently after a log. The request starts only when no
     * pull is in flight, channel info has been set, the network is connected and a channel id
     * exists.
     */
    public void pullLiveInfo() {
        if (pullLiveInfoRunning) {
            LogUtils.logW("LiveStreamSession", "pullLiveInfo mPullLiveInfoRunning true");
            return;
        }

        if (mLiveChannelInfoObject == null) {
            LogUtils.logW("LiveStreamSession", "pullLiveInfo mLiveChannelInfoObject not init");
            return;
        }

        if (!AndTools.isNetworkConnected(null)) {
            LogUtils.logW("LiveStreamSession", "pullLiveInfo isNetworkConnected false");
            return;
        }

        if (TextUtils.isEmpty(getChannelId())) {
            LogUtils.logW("LiveStreamSession", "pullLiveInfo but mSession is no channelId");
            return;
        }

        // Set before the request so that a second call made while it is in flight returns early.
        // Only the two callbacks below clear it.
        pullLiveInfoRunning = true;
        LiveStreamingMgrAPIImpl.getLiveInfoByCidAndChannelId(getCid(), getChannelId(), new LiveStreamObserverCenter.ICallBackLiveStream<LiveChannelInfoModel>() {
            @Override
            public void onFailed(String errCode, String errMsg, Throwable throwable) {
                pullLiveInfoRunning = false;
                LogUtils.logE("LiveStreamSession", "getLiveInfoByCidAndChannelId onFailed: code = " + errCode + " reason = " + errMsg);
            }

            @Override
            public void onSuccess(LiveChannelInfoModel model) {
                pullLiveInfoRunning = false;
                LogUtils.logW("LiveStreamSession", "getLiveInfoByCidAndChannelId onSuccess");
                handlePullLiveChannelInfo(model);
            }
        });
    }

    /**
     * RTC is released first. The listener is then dropped so nothing is notified afterwards, and
     * finally the shared LivePlayerManager instance is destroyed.
     */
    public void release() {
        releaseRtc();
        onSessionStatusListener = null;
        LivePlayerManager.getInstance().onDestroy();
    }

    public abstract void releaseRtc();

    /**
     * The stored status always changes, but only the anchor toggles the device mic. The listener
     * receives the value read back through isEnableAnchorMic.
     */
    public void setEnableAnchorMic(boolean enableAnchorMic) {
        LogUtils.logD("LiveStreamSession", "setEnableAnchorMic " + enableAnchorMic);
        hostAudioStatus = enableAnchorMic ? 0 : 1;  //0 打开;1关闭
        if (isAnchor()) {
            setEnableMic(enableAnchorMic);
        }

        if (onSessionStatusListener != null) {
            onSessionStatusListener.onAnchorMicChanged(isEnableAnchorMic());
        }
    }

    public abstract void setEnableMic(boolean enableMic);

    /**
     * With no wheat users this is a complete no-op: nothing is stored, the device is not touched
     * and the listener is not called.
     */
    public void setEnableWheatMic(boolean enableWheatMic) {   //设置上麦用户mic状态;
        LogUtils.logD("LiveStreamSession", "setEnableWheatMic " + enableWheatMic);
        //注意此处只有连麦一条直播
        if (mEvenWheatUsers == null || mEvenWheatUsers.isEmpty()) {
            return;
        }

        if (enableWheatMic) {
            mEvenWheatUsers.get(0).audioStatus = 0;
        } else {
            mEvenWheatUsers.get(0).audioStatus = 1;
        }

        // Only the wheat user's own device mic is switched; the anchor merely records the status.
        if (UserEngine.getInstance().getCurrentUid() == mEvenWheatUsers.get(0).uid) {
            setEnableMic(enableWheatMic);
        }

        if (onSessionStatusListener != null) {
            onSessionStatusListener.onWheatMicChanged(isEnableWheatMic());
        }
    }

    /**
     * Stores the info in the base class first, then hands the same object to the action, heart and
     * play seer utilities.
     */
    @Override
    public void setLiveChannelInfo(LiveChannelInfoObject liveChannelInfo) {
        super.setLiveChannelInfo(liveChannelInfo);
        LiveStreamActionUtil.setLiveInfo(liveChannelInfo);
        LiveStreamHeartUtil.setLiveInfo(liveChannelInfo);
        LiveStreamPlayUtil.setLiveInfo(liveChannelInfo);
    }

    public void setLiveCommentStatus(LiveCommentStatus liveCommentStatus) {
        this.liveCommentStatus = liveCommentStatus;
    }

    public void setOnSessionStatusListener(OnSessionStatusListener onSessionStatusListener) {
        this.onSessionStatusListener = onSessionStatusListener;
    }

    public void setWatchView(View watchView) {
        this.watchView = watchView;
    }

    /**
     * Starts as true, so the first call turns comments off.
     */
    public void switchOpenComment() {
        openComment = !openComment;
    }

    public abstract void switchResolution(LiveStreamingConstant.ResolutionType resolutionType);

    public abstract void setBeautyEffect();

    public abstract void intLiveRtc();

    public abstract void joinLive(LiveChannelCreateResultObject mLiveChannelCreateResultObject);

    public abstract void leaveLive();

    public abstract void switchCamera();

    public abstract void stopPreview();

    /**
     * The empty default bodies let a subclass override only the callback it needs.
     */
    public abstract static class OnSessionStatusListener {
        public void onAnchorMicChanged(boolean isOpenAnchorMic) {
        }

        public void onWheatMicChanged(boolean isOpenWheatMic) {
        }
    }
}
