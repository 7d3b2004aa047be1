/*
 * Receives the result of a mute or unmute request for one member and forwards it to the main
 * looper. Success stores the requested mic state in the shared member info and posts
 * MuteMemberSuccessRunnable. Failure leaves the info untouched and posts MuteMemberFailRunnable,
 * so both runnables infer the action from that field.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class MuteMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>{
    final VideoConfSession session;
    final VideoConfSessionInfo info;
    final boolean micOpen;

    MuteMemberObserver(VideoConfSession session, VideoConfSessionInfo info, boolean micOpen) {
        this.session = session;
        this.info = info;
        this.micOpen = micOpen;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new MuteMemberFailRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        LogUtil.logD("VideoConfSession", "muteConfMember success");
        // Set before posting so the success runnable reads the new value when it runs.
        info.mIsMicOpen = micOpen;
        MainLooperHandler.instance().post(new MuteMemberSuccessRunnable(this));
    }
}
