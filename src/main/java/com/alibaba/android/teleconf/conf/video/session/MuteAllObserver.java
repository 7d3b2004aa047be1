/*
 * Receives the result of a request to mute all conference members. On success it records the
 * requested mute-all and mic-permission state on the session, then posts a MuteAllSuccessRunnable
 * with the result model. On failure it only logs and posts a MuteAllFailRunnable with the code and
 * reason, leaving the session state unchanged. Both runnables are given this observer, so they can
 * read its fields.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class MuteAllObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {

    /**
     * Requested mute-all state, copied to the session only when the operation succeeds.
     */
    final boolean muteAll;

    /**
     * Stored inverted on success, so true here calls setEnableOpenMic(false).
     */
    final boolean micDisabled;
    final TeleCallback callback;
    final VideoConfSession session;

    MuteAllObserver(final VideoConfSession session, final boolean muteAll, final boolean micDisabled,
                    TeleCallback callback) {
        this.session = session;
        this.muteAll = muteAll;
        this.micDisabled = micDisabled;
        this.callback = callback;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        LogUtil.logD("VideoConfSession", " muteConfAllMembers fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new MuteAllFailRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
        LogUtil.logD("VideoConfSession", " muteConfAllMembers success");
        // The session is updated before the post, so the posted task sees the new values.
        this.session.setMuteAll(muteAll);
        this.session.setEnableOpenMic(!micDisabled);
        MainLooperHandler.instance().post(new MuteAllSuccessRunnable(this, model));
    }
}
