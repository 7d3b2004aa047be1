/*
 * Subscribe listener for the RTC conference that links remote users' media events to member state
 * in VoipConfSession. A publish event marks the member connected and subscribes to them, creating
 * a session info first when none is cached, then plays the enter sound and runs the low-volume
 * check. The first audio packet moves a known member to running. Audio subscribe success and
 * failure go to the base class first and are then recorded with VideoMonitorUtil.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;

import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$9
extends StRtcVideoConfSubscriber.SubscribeListener {
    private static transient IpChange $ipChange;
    final VoipConfSession this$0;

    VoipConfSession$9(VoipConfSession voipConfSession) {
        this.this$0 = voipConfSession;
    }

    @Override
    public void onAudioSubscribeFail(@NonNull StRtcVideoConf stRtcVideoConf, StRtcVideoConfError stRtcVideoConfError) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50360")) {
            ipChange.ipc$dispatch("50360", new Object[]{this, stRtcVideoConf, stRtcVideoConfError});
            return;
        }
        super.onAudioSubscribeFail(stRtcVideoConf, stRtcVideoConfError);
        // The error is turned into text with String.valueOf, so a null error is recorded as
        // "null".
        VideoMonitorUtil.failSubscribeStream("", String.valueOf(stRtcVideoConfError));
    }

    @Override
    public void onAudioSubscribeSuccess(@NonNull StRtcVideoConf stRtcVideoConf) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50361")) {
            ipChange.ipc$dispatch("50361", new Object[]{this, stRtcVideoConf});
            return;
        }
        super.onAudioSubscribeSuccess(stRtcVideoConf);
        VideoMonitorUtil.successSubscribeStream("");
    }

    @Override
    public void onFirstAudioPacketReceived(@NonNull StRtcVideoConf stRtcVideoConf, String string, int n) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50362")) {
            ipChange.ipc$dispatch("50362", new Object[]{this, stRtcVideoConf, string, n});
            return;
        }
        // The time cost n is only logged.
        LogUtil.logD("VoipConfSession", "onFirstAudioPacketReceived confUserId = " + string + " timeCost = " + n);
        VoipConfSessionInfo voipConfSessionInfo = this.this$0.findSessionInfoByConfUserId(string);
        // Packets from a conf user id with no cached session info are ignored. Unlike
        // onRemoteUserPublish, no entry is created here.
        if (voipConfSessionInfo == null) return;
        this.this$0.updateUserState(voipConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_RUNNING);
    }

    @Override
    public void onRemoteUserPublish(@NonNull StRtcVideoConf stRtcVideoConf, String string) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50363")) {
            ipChange.ipc$dispatch("50363", new Object[]{this, stRtcVideoConf, string});
            return;
        }
        LogUtil.logD("VoipConfSession", "onRemoteUserPublish confUserId = " + string);
        VoipConfSessionInfo voipConfSessionInfo = this.this$0.findSessionInfoByConfUserId(string);
        if (voipConfSessionInfo != null) {
            // For a known member the status is set to connected first, then subscribeMember runs
            // directly inside this callback.
            this.this$0.updateSessionInfoStatus(voipConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_CONNECTED, true);
            this.this$0.subscribeMember(string);
        } else {
            LogUtil.logD("VoipConfSession", "onUserPublish voipSessionInfo need create");
            // For an unknown member the entry is created as connected, and the subscription waits
            // for the callback, which subscribes only if it gets a non-null session info.
            this.this$0.addMemberIntoCacheByConfUserId(string, TeleVideoMemberObject.State.USER_STATE_CONNECTED, new VoipConfSession$9$1(this, string));
        }
        // The enter sound and the low-volume check run in both branches, without waiting for the
        // creation callback.
        RingUtilV3.getInstance().playVoipEnter();
        this.this$0.checkLowVolume();
    }

}
