/*
 * Receives the RTC video engine's subscription events for remote users and turns them into member
 * state changes, listener notifications and monitor records on the owning session. Every handler
 * that uses member info first maps the RTC uid to the session's member with
 * getSessionInfoByConfUserId. Except on publish, an unknown member gets no further handling beyond
 * a log. A publish subscribes a known member; for an unknown one, the session creates the member
 * first and the subscription follows through AddRemoteMemberCallback. Subscribe success and the
 * first received frame move the member to running, with or without video depending on camera
 * state.
 */
package com.alibaba.android.teleconf.conf.video.session;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RemoteVideoSubscribeListener extends StRtcVideoConfSubscriber.SubscribeListener {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    /**
     * The owning session; its statusListener, state and member lookups are read again on every
     * event.
     */
    final VideoConfSession session;

    RemoteVideoSubscribeListener(VideoConfSession videoConfSession) {
        this.session = videoConfSession;
    }

    @Override
    public void onFirstVideoFrameDrawn(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, int elapsedTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43323")) {
            ipChange.ipc$dispatch("43323", new Object[]{this, videoConf, remoteRtcUid, elapsedTime});
            return;
        }
        LogUtil.logD("VideoConfSession", "onFirstRemoteVideoFrameDrawn confUserId = " + remoteRtcUid + " elapsed = " + elapsedTime);
        // The lookup is keyed by the RTC uid, while the monitor calls are keyed by the member's
        // user id.
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            // The first frame is marked as drawn before isShowingVideo reads the member.
            videoConfSessionInfo.frameDrawFinish();
            // The listener hears of a state change only when the member is showing video; the
            // render-success record is made either way.
            if (videoConfSessionInfo.isShowingVideo() && this.session.statusListener != null) {
                this.session.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, videoConfSessionInfo);
            }
            VideoMonitorUtil.successRenderSdkStream(String.valueOf(videoConfSessionInfo.getUserId()));
        }
    }

    @Override
    public void onFirstVideoFrameReceived(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, int elapsedTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43342")) {
            ipChange.ipc$dispatch("43342", new Object[]{this, videoConf, remoteRtcUid, elapsedTime});
            return;
        }
        LogUtil.logD("VideoConfSession", "onFirstVideoFrameReceived confUserId = " + remoteRtcUid + " timeCost = " + elapsedTime);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            // A member with the camera off still counts as running, but audio-only, so the state
            // follows the camera flag rather than the arrival of a video frame.
            TeleVideoMemberObject.State state2 = videoConfSessionInfo.mIsCameraOpen ? TeleVideoMemberObject.State.USER_STATE_RUNNING : TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
            this.session.updateMemberState(videoConfSessionInfo, state2);
        }
    }

    @Override
    public void onRedoSubscribe(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, StRtcVideoConfStreamType videoStreamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43352")) {
            ipChange.ipc$dispatch("43352", new Object[]{this, videoConf, remoteRtcUid, videoStreamType});
            return;
        }
        LogUtil.logD("VideoConfSession", "onRedoVideoSubscribe confUserId = " + remoteRtcUid + " streamType = " + videoStreamType);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            // This only records that a retry started; the stream type is logged but not passed on.
            VideoMonitorUtil.startRetrySubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()));
        }
    }

    @Override
    public void onRemoteUserPublish(@NonNull StRtcVideoConf videoConf, String remoteRtcUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43362")) {
            ipChange.ipc$dispatch("43362", new Object[]{this, videoConf, remoteRtcUid});
            return;
        }
        LogUtil.logD("VideoConfSession", "onRemoteUserPublish confUserId = " + remoteRtcUid);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            LogUtil.logD("VideoConfSession", "onRemoteUserPublish uid = " + videoConfSessionInfo.getUserId() + " mIsCameraOpen = " + videoConfSessionInfo.mIsCameraOpen + " mIsMicOpen = " + videoConfSessionInfo.mIsMicOpen);
            // A known member is marked connected and subscribed at once.
            this.session.updateMemberState(videoConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_CONNECTED);
            this.session.subscribeMember(remoteRtcUid);
        } else {
            LogUtil.logD("VideoConfSession", "onRemoteUserPublish memberSessionInfo need create");
            // An unknown member is created as connected; the subscription waits for the callback,
            // so it happens only if creation returns info.
            this.session.addMemberIntoCacheByConfUserId(remoteRtcUid, TeleVideoMemberObject.State.USER_STATE_CONNECTED, new AddRemoteMemberCallback(this, remoteRtcUid));
        }
        // Only run this once, on the first remote publish.
        if (!this.session.state.lowVolumeCheckStarted) {
            // The flag lives on the session state, so later publish events skip the check.
            this.session.checkLowVolume();
            this.session.state.lowVolumeCheckStarted = true;
        }
    }

    @Override
    public void onRemoteUserUnPublish(@NonNull StRtcVideoConf videoConf, String remoteRtcUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43371")) {
            ipChange.ipc$dispatch("43371", new Object[]{this, videoConf, remoteRtcUid});
            return;
        }
        // Unpublish only logs; the member's state and subscription stay as they are.
        LogUtil.logD("VideoConfSession", "onRemoteUserUnPublish id = " + remoteRtcUid);
    }

    @Override
    public void onSubscribeStreamTypeChanged(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, StRtcVideoConfStreamType oldVideoStreamType, StRtcVideoConfStreamType newVideoStreamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43377")) {
            ipChange.ipc$dispatch("43377", new Object[]{this, videoConf, remoteRtcUid, oldVideoStreamType, newVideoStreamType});
            return;
        }
        LogUtil.logD("VideoConfSession", "onSubscribeStreamTypeChanged confUserId = " + remoteRtcUid + " oldType = " + oldVideoStreamType + " newType = " + newVideoStreamType);
        // Audio-only switches are ignored. A video switch counts as subscribe and retry success
        // only when the new type equals the member's getSubscribeType(); any other type records
        // nothing.
        if (newVideoStreamType != StRtcVideoConfStreamType.AudioOnly) {
            VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
            if (!(videoConfSessionInfo == null || videoConfSessionInfo.getSubscribeType() != newVideoStreamType)) {
                VideoMonitorUtil.successSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()));
                VideoMonitorUtil.successRetrySubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()));
            }
        }
    }

    @Override
    public void onSubscribeTimeOut(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, StRtcVideoConfStreamType confStreamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43415")) {
            ipChange.ipc$dispatch("43415", new Object[]{this, videoConf, remoteRtcUid, confStreamType});
            return;
        }
        LogUtil.logD("VideoConfSession", "onRemoteSubscribeTimeOut confUserId = " + remoteRtcUid + " streamType = " + confStreamType);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            // A timeout is recorded as a subscribe failure with the fixed code "408", whereas
            // engine errors pass their own value.
            VideoMonitorUtil.failSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()), "408");
        }
    }

    @Override
    public void onVideoSubscribeFail(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, StRtcVideoConfError error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43427")) {
            ipChange.ipc$dispatch("43427", new Object[]{this, videoConf, remoteRtcUid, error});
            return;
        }
        LogUtil.logD("VideoConfSession", "onSubscribeFail confUserId = " + remoteRtcUid + " error = " + error);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            VideoMonitorUtil.failSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()), String.valueOf(error.val));
        }
    }

    @Override
    public void onVideoSubscribeSuccess(@NonNull StRtcVideoConf videoConf, String remoteRtcUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43437")) {
            ipChange.ipc$dispatch("43437", new Object[]{this, videoConf, remoteRtcUid});
            return;
        }
        LogUtil.logD("VideoConfSession", "onVideoSubscribeSuccess confUserId = " + remoteRtcUid);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            TeleVideoMemberObject.State state2 = videoConfSessionInfo.mIsCameraOpen ? TeleVideoMemberObject.State.USER_STATE_RUNNING : TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
            // The stored state is overwritten unless the member is in a running call, in which
            // case the info keeps RUNNING_CALL.
            if (videoConfSessionInfo.getUserState() != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                videoConfSessionInfo.setUserState(state2);
            }
            // isRunning is read after that overwrite, so it reflects the new state unless
            // RUNNING_CALL was kept.
            boolean bl = videoConfSessionInfo.isRunning();
            // updateMemberState still receives state2 even when the info kept RUNNING_CALL.
            this.session.updateMemberState(videoConfSessionInfo, state2);
            VideoMonitorUtil.successSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()));
            // Unless restarts are disabled, restartTime is reset to 0 except when the remote
            // config flag (default true) is on and the member was running. For example, with the
            // flag false it always resets; with the flag true and a member that is not running, it
            // also resets.
            if (!this.session.state.restartDisabled) {
                if (AguaEntry.getInstance().getDictValue("st_conference_module", "check_running_rejoin_pvp", true).booleanValue() && bl) {
                    LogUtil.logD("VideoConfSession", "voipSessionInfo isRunning not need restart session");
                } else {
                    this.session.state.restartTime = 0L;
                }
            }
            // onGetRemoteInfo fires on every subscribe success for a known member, after the state
            // update.
            if (this.session.statusListener != null) {
                this.session.statusListener.onGetRemoteInfo(videoConfSessionInfo);
            }
        }
    }

    @Override
    public void onVideoUnSubscribeFail(@NonNull StRtcVideoConf videoConf, String remoteRtcUid, StRtcVideoConfError error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43445")) {
            ipChange.ipc$dispatch("43445", new Object[]{this, videoConf, remoteRtcUid, error});
            return;
        }
        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeFail confUserId = " + remoteRtcUid + " error = " + error);
        // The failure is tracked with the session's seer map even for an unknown member; the
        // monitor record below needs the member.
        VideoConfSeerUtil.trackFailStatus("onUnsubscribeFailure", String.valueOf(error.val), this.session.getSeerBizMap());
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            VideoMonitorUtil.failUnSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()), String.valueOf(error.val));
        }
    }

    @Override
    public void onVideoUnSubscribeSuccess(@NonNull StRtcVideoConf videoConf, String remoteRtcUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43510")) {
            ipChange.ipc$dispatch("43510", new Object[]{this, videoConf, remoteRtcUid});
            return;
        }
        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeSuccess confUserId = " + remoteRtcUid);
        VideoConfSessionInfo videoConfSessionInfo = this.session.getSessionInfoByConfUserId(remoteRtcUid);
        if (videoConfSessionInfo != null) {
            // Unsubscribe success only writes a monitor record; the member state is unchanged.
            VideoMonitorUtil.successUnSubscribeStream(String.valueOf(videoConfSessionInfo.getUserId()));
        }
    }
}
