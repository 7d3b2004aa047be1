/*
 * Reports a successful mute-all or unmute-all request on the main looper. It shows a tip through
 * the session's status listener, then forwards the server result to the caller's callback. Whether
 * the request muted everyone, and whether microphones were forced off, are read from the
 * MuteAllObserver that created it.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MuteAllSuccessRunnable implements Runnable {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    final MuteAllObserver listener;
    final MultiVideoConferenceControlResultModel result;

    MuteAllSuccessRunnable(MuteAllObserver videoConfSession$3, MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        this.listener = videoConfSession$3;
        this.result = multiVideoConferenceControlResultModel;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43780")) {
            ipChange.ipc$dispatch("43780", new Object[]{this});
            return;
        }
        if (this.listener.session.statusListener != null) {
            // There are three tips: mute all with microphones disabled shows the forced-mute text,
            // mute all without that shows the ordinary mute text, and unmute all shows the
            // close-mute text. micDisabled is ignored when unmuting.
            if (this.listener.muteAll) {
                if (this.listener.micDisabled) {
                    this.listener.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
                } else {
                    this.listener.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_all_member_mute));
                }
            } else {
                this.listener.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_close_all_member_mute));
            }
        }
        // The callback does not depend on the tip: it runs whenever it is set, even if there is no
        // status listener.
        if (this.listener.callback != null) {
            this.listener.callback.onSuccess(this.result);
        }
    }
}
