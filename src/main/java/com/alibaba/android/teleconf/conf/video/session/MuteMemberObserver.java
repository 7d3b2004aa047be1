/*
 * Receives the result of a request to mute or unmute the one conference member described by info.
 * On success it writes micOpen into info.mIsMicOpen, then posts a MuteMemberSuccessRunnable. On
 * failure it leaves info unchanged and posts a MuteMemberFailureRunnable with the code and reason.
 * Both runnables read this observer's session and info to choose the action they report.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class MuteMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {

    final VideoConfSessionInfo info;

    /**
     * Requested mic state, copied to info only on success.
     */
    final boolean micOpen;
    final VideoConfSession session;

    MuteMemberObserver(final VideoConfSession session, final VideoConfSessionInfo info, final boolean micOpen) {
        this.session = session;
        this.info = info;
        this.micOpen = micOpen;
    }

    @Override
    public void onOperFailed(final String code, final String reason, final Throwable throwable) {
        LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new MuteMemberFailureRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
        LogUtil.logD("VideoConfSession", "muteConfMember success");
        // This must come before the post, because the success runnable derives the reported action
        // from this field.
        info.mIsMicOpen = micOpen;
        MainLooperHandler.instance().post(new MuteMemberSuccessRunnable(this));
    }
}
