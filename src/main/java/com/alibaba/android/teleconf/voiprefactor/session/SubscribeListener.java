/*
 * Maps conference SDK audio events onto VoipConfSession member states, finding each member by
 * conference user id. A known publisher is marked connected and subscribed at once. An unknown one
 * is first added to the cache and subscribed later through SubscribeInfoCallback. A subscription
 * success or a first audio packet moves the member to running.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.listener.BaseVideoConfSubscribeListener;

public class SubscribeListener extends BaseVideoConfSubscribeListener {

    final VoipConfSession session;

    SubscribeListener(VoipConfSession s) {
        session = s;
    }

    @Override
    public void onAudioSubscribeFailure(@NonNull AlivcVideoConf videoConf, String userId, AlivcVideoConfError error) {
        LogUtil.logD("VoipConfSession", "onSubscribeFailure id = " + userId + " error = " + error);
        VoipConfSessionInfo info = session.findSessionByConfUserId(userId);
        if (info != null) {
            // A failure only feeds the monitor with the member's user id and error value; the
            // member's state is left unchanged.
            VideoMonitorUtil.failSubscribeStream(info.getUserId() + "", error.getVal() + "");
        }
    }

    @Override
    public void onAudioSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String userId) {
        LogUtil.logD("VoipConfSession", "onAudioSubscribeSuccess confUserId = " + userId);
        VoipConfSessionInfo info = session.findSessionByConfUserId(userId);
        if (info != null) {
            session.changeMemberState(info, TeleVideoMemberObject.State.USER_STATE_RUNNING);
            VideoMonitorUtil.successSubscribeStream(info.getUserId() + "");
        }
        // Posted on every success, even when no member matches, so the listener can get
        // onSessionStart more than once.
        session.postToMain(new SessionStartRunnable(this));
        if (!session.inConference) {
            session.stopCallTimer();
            session.confStartTime = 0;
        }
    }

    @Override
    public void onFirstAudioPacketReceived(@NonNull AlivcVideoConf videoConf, String userId, int i) {
        LogUtil.logD("VoipConfSession", "onFirstAudioPacketReceived confUserId = " + userId + " timeCost = " + i);
        VoipConfSessionInfo info = session.findSessionByConfUserId(userId);
        if (info != null) {
            // This sets the same state as a subscription success, so whichever of the two events
            // arrives first moves the member to running.
            session.changeMemberState(info, TeleVideoMemberObject.State.USER_STATE_RUNNING);
        }
    }

    @Override
    public void onUserPublish(@NonNull AlivcVideoConf videoConf, @NonNull AlivcVideoConfParticipantInfo publisher) {
        LogUtil.logD("VoipConfSession", "onUserPublish publisher = " + publisher);

        VoipConfSessionInfo info = session.findSessionByConfUserId(publisher.getUserId());
        if (info != null) {
            session.updateSessionInfoStatus(info, TeleVideoMemberObject.State.USER_STATE_CONNECTED, true);
            session.subscribeParticipant(publisher);
        } else {
            LogUtil.logD("VoipConfSession", "onUserPublish voipSessionInfo need create");
            // The new info reaches the callback, which subscribes the publisher later. The enter
            // ring and volume check below run at once in both branches.
            session.addMemberIntoCacheByConfUserId(publisher.getUserId(), TeleVideoMemberObject.State.USER_STATE_CONNECTED, new SubscribeInfoCallback(this, publisher));
        }
        RingUtil.getInstance().playVoipEnter();
        // 成员进入 检查声音部分 音量档位选择
        session.checkCallVolume();
    }

    @Override
    public void onUserUnPublish(@NonNull AlivcVideoConf videoConf, String userId) {
        // Unpublishing is only logged; the member's state and cache entry stay as they were.
        LogUtil.logD("VoipConfSession", "onUserUnPublish id = " + userId);
    }
}
