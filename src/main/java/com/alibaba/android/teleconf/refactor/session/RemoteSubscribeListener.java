/*
 * Reacts to the conference engine's subscribe and render callbacks for remote participants of a
 * VideoConfSession. Each callback maps the engine's confUserId to the session's
 * VideoConfSessionInfo. When one exists, it updates the member state, notifies the session's
 * status listener, or reports subscribe and render outcomes to VideoMonitorUtil keyed by the
 * member's user id. Callbacks for ids without cached info are ignored, except onUserPublish, which
 * creates the entry and defers subscribing to PublishMemberListener. The shared session state is
 * used to run the low volume check once and to clear the wait start time.
 */
package com.alibaba.android.teleconf.refactor.session;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.listener.BaseVideoConfSubscribeListener;

public class RemoteSubscribeListener extends BaseVideoConfSubscribeListener {

    /**
     * Owning session; PublishMemberListener and SubscribeMemberTask reach it through this field.
     */
    final VideoConfSession session;

    RemoteSubscribeListener(VideoConfSession session) {
        this.session = session;
    }

    @Override
    public void onAudioSubscribeFailure(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfError alivcVideoConfError) {
        LogUtil.logD("VideoConfSession", "onAudioSubscribeFailure confUserId = " + confUserId + " error = " + alivcVideoConfError);
    }

    @Override
    public void onAudioSubscribeSuccess(@NonNull AlivcVideoConf engine, String confUserId) {
        LogUtil.logD("VideoConfSession", "onAudioSubscribeSuccess confUserId = " + confUserId);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            TeleVideoMemberObject.State memberState;

            // If audio arrives while the camera is open, the member counts as fully running; if
            // the camera is closed, the member is shown as audio-only.
            if (sessionInfo.mIsCameraOpen) {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING;
            } else {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
            }

            // A member already in the running-call state keeps that state on the info object, yet
            // updateUserState below still receives the computed state.
            if (sessionInfo.getUserState() != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                sessionInfo.setUserState(memberState);
            }

            session.updateUserState(sessionInfo, memberState);
        }
    }

    @Override
    public void onFirstRemoteVideoFrameDrawn(@NonNull AlivcVideoConf engine, String confUserId, int elapsed) {
        LogUtil.logD("VideoConfSession", "onFirstRemoteVideoFrameDrawn confUserId = " + confUserId
                + " elapsed = " + elapsed);

        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);
        if (sessionInfo != null) {
            // frameDrawFinish runs before the isShowingVideo check, and the listener hears of a
            // state change only when the member is showing video.
            sessionInfo.frameDrawFinish();

            if (sessionInfo.isShowingVideo() && session.statusListener != null) {
                session.statusListener.onConfActionSuccess(
                        VoipConfContract.ConfAction.ACTION_STATE_CHANGE, sessionInfo);
            }

            // Render success is reported even when no listener was notified.
            VideoMonitorUtil.successRenderSdkStream(String.valueOf(sessionInfo.getUserId()));
        }
    }

    @Override
    public void onFirstVideoFrameReceived(@NonNull AlivcVideoConf engine, String confUserId, int timeCost) {
        LogUtil.logD("VideoConfSession", "onFirstVideoFrameReceived confUserId = " + confUserId
                + " timeCost = " + timeCost);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            TeleVideoMemberObject.State memberState;

            if (sessionInfo.mIsCameraOpen) {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING;
            } else {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
            }

            // Unlike the subscribe-success callbacks, this path has no running-call guard and does
            // not set the state on the info itself.
            session.updateUserState(sessionInfo, memberState);
        }
    }

    @Override
    public void onRedoVideoSubscribe(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfVideoStreamType streamType, boolean needCancel) {
        LogUtil.logD("VideoConfSession", "onRedoVideoSubscribe confUserId = " + confUserId
                + " streamType = " + streamType + " needCancel = " + needCancel);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            // A redone subscription starts a retry measurement, and onSubscribeStreamTypeChanged
            // later records its success.
            VideoMonitorUtil.startRetrySubscribeStream(String.valueOf(sessionInfo.getUserId()));
        }
    }

    @Override
    public void onRemoteSubscribeTimeOut(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfVideoStreamType streamType) {
        LogUtil.logD("VideoConfSession", "onRemoteSubscribeTimeOut confUserId = " + confUserId
                + " streamType = " + streamType);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            // Timeouts are reported with the fixed code "408" rather than an engine error value.
            VideoMonitorUtil.failSubscribeStream(String.valueOf(sessionInfo.getUserId()), "408");
        }
    }

    @Override
    public void onRemoteVideoFrameDrawnTimeOut(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfVideoStreamType streamType) {
        LogUtil.logD("VideoConfSession", "onRemoteVideoFrameDrawnTimeOut confUserId = " + confUserId
                + " streamType = " + streamType);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            // Render timeouts use the same fixed code as subscribe timeouts.
            VideoMonitorUtil.failRenderSdkStream(String.valueOf(sessionInfo.getUserId()), "408");
        }
    }

    @Override
    public void onSubscribeStreamTypeChanged(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfVideoStreamType oldType, AlivcVideoConfVideoStreamType newType, AlivcVideoConfVideoStreamType subType) {
        LogUtil.logD("VideoConfSession", "onSubscribeStreamTypeChanged confUserId = " + confUserId
                + " oldType = " + oldType + " newType = " + newType + " subType = " + subType);

        // Success is recorded only when the subscribed type equals the newly requested type and is
        // not audio-only. For example, newType and subType being the same video type counts, while
        // a subType that differs from newType does not, and neither does both being audio-only.
        if (subType == newType && subType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
            VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

            if (sessionInfo != null) {
                // Both the plain subscribe measurement and the retry measurement are closed, so a
                // retry started by onRedoVideoSubscribe ends here too.
                VideoMonitorUtil.successSubscribeStream(String.valueOf(sessionInfo.getUserId()));
                VideoMonitorUtil.successRetrySubscribeStream(String.valueOf(sessionInfo.getUserId()));
            }
        }
    }

    @Override
    public void onUserPublish(@NonNull AlivcVideoConf engine, @NonNull AlivcVideoConfParticipantInfo info) {
        LogUtil.logD("VideoConfSession", "onUserPublish publisher = " + info);
        // The participant's user id is looked up as a conference user id, the same way as
        // confUserId in the other callbacks.
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(info.getUserId());

        if (sessionInfo != null) {
            sessionInfo.setParticipantInfo(info);
            LogUtil.logD("VideoConfSession", "onUserPublish uid = " + sessionInfo.getUserId()
                    + " mIsCameraOpen = " + sessionInfo.mIsCameraOpen + " mIsMicOpen = " + sessionInfo.mIsMicOpen);
            // A cached member gets the fresh participant info, is marked connected and is
            // subscribed at once.
            session.updateUserState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_CONNECTED);
            session.subscribeMember(info);
        } else {
            LogUtil.logD("VideoConfSession", "onPublish memberSessionInfo need create");
            // An unknown publisher is cached as connected first, and subscribing waits until
            // PublishMemberListener receives the created info.
            session.addMemberIntoCacheByConfUserId(info.getUserId(),
                    TeleVideoMemberObject.State.USER_STATE_CONNECTED, new PublishMemberListener(this, info));
        }

        // only run the low volume check on the first publish
        if (!session.state.lowVolumeChecked) {
            // The flag is set only after checkLowVolume returns, so an exception thrown there
            // leaves it unset and the next publish tries again.
            session.checkLowVolume();
            session.state.lowVolumeChecked = true;
        }
    }

    @Override
    public void onUserUnPublish(@NonNull AlivcVideoConf engine, String confUserId) {
        // Unpublish only logs; member state is left unchanged.
        LogUtil.logD("VideoConfSession", "onUserUnPublish id = " + confUserId);
    }

    @Override
    public void onVideoSubscribeFailure(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfError error) {
        LogUtil.logD("VideoConfSession", "onSubscribeFailure confUserId = " + confUserId + " error = " + error);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            // The engine error's numeric value becomes the failure code reported to the monitor.
            VideoMonitorUtil.failSubscribeStream(String.valueOf(sessionInfo.getUserId()), String.valueOf(error.getVal()));
        }
    }

    @Override
    public void onVideoSubscribeSuccess(@NonNull AlivcVideoConf engine, String confUserId) {
        LogUtil.logD("VideoConfSession", "onVideoSubscribeSuccess confUserId = " + confUserId);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            TeleVideoMemberObject.State memberState;

            if (sessionInfo.mIsCameraOpen) {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING;
            } else {
                memberState = TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
            }

            // Same running-call guard as in onAudioSubscribeSuccess.
            if (sessionInfo.getUserState() != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                sessionInfo.setUserState(memberState);
            }

            session.updateUserState(sessionInfo, memberState);

            // The wait start time is cleared to zero unless the session asks to retain it, in
            // which case the recorded start stays.
            if (!session.state.retainWaitTime) {
                session.state.waitStartTime = 0L;
            }

            if (session.statusListener != null) {
                // The listener receives the info only after its state has been updated.
                session.statusListener.onGetRemoteInfo(sessionInfo);
            }
        }
    }

    @Override
    public void onVideoUnSubscribeFailure(@NonNull AlivcVideoConf engine, String confUserId, AlivcVideoConfError error) {
        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeFailure confUserId = " + confUserId + " error = " + error);
        // Unsubscribe failures are tracked to Seer with the session's biz map before the per-user
        // monitor report, even when the user is unknown.
        VideoConfSeerUtil.trackFailStatus("onUnsubscribeFailure", String.valueOf(error.getVal()), session.getSeerBizMap());
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            VideoMonitorUtil.failUnSubscribeStream(String.valueOf(sessionInfo.getUserId()), String.valueOf(error.getVal()));
        }
    }

    @Override
    public void onVideoUnSubscribeSuccess(@NonNull AlivcVideoConf engine, String confUserId) {
        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeSuccess confUserId = " + confUserId);
        VideoConfSessionInfo sessionInfo = session.getSessionInfoByConfUserId(confUserId);

        if (sessionInfo != null) {
            // Only the monitor is told; member state does not change on unsubscribe.
            VideoMonitorUtil.successUnSubscribeStream(String.valueOf(sessionInfo.getUserId()));
        }
    }
}
