/*
 * Receives the result of a request to mute or unmute all conference members and hands it to the
 * main looper. On success it first writes the requested mute-all and open-mic state into the
 * session, then posts MuteAllSuccessRunnable. On failure it posts MuteAllFailRunnable, which reads
 * that unchanged state.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class MuteAllObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    final VideoConfSession session;
    final boolean mute;
    final boolean disableMic;
    final TeleCallback callback;

    MuteAllObserver(VideoConfSession session, boolean mute, boolean disableMic, TeleCallback callback) {
        this.session = session;
        this.mute = mute;
        this.disableMic = disableMic;
        this.callback = callback;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        LogUtil.logD("VideoConfSession", " muteConfAllMembers fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new MuteAllFailRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        LogUtil.logD("VideoConfSession", " muteConfAllMembers success");
        // State is written before posting so that the runnable, which runs later on the main
        // thread, sees the new values.
        session.setMuteAll(mute);
        // The open-mic permission is the inverse of the flag: disableMic true stores false.
        session.setEnableOpenMic(!disableMic);
        MainLooperHandler.instance().post(new MuteAllSuccessRunnable(this, multiVideoConferenceControlResultModel));
    }
}
