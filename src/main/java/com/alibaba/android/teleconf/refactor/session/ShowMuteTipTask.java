/*
 * Shows the outcome of a mute-all or unmute-all request as a tip on the session's status listener,
 * then passes the control result to the request's callback.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;

/**
 * Runs for MuteAllObserver and picks the tip text from its muteAll and force flags.
 */
public class ShowMuteTipTask implements Runnable {

    final MuteAllObserver outer;
    final MultiVideoConferenceControlResultModel result;

    ShowMuteTipTask(MuteAllObserver outer, MultiVideoConferenceControlResultModel result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {

            // There are three tips: muting with disableMic set uses the forced text, muting
            // without it uses the plain all-mute text, and unmuting uses the close text whatever
            // disableMic holds.
            if (outer.mute) {
                if (outer.disableMic) {
                    outer.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
                } else {
                    outer.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_all_member_mute));
                }
            } else {
                outer.session.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_close_all_member_mute));
            }
        }

        // The callback runs even when there is no listener to show a tip.
        if (outer.callback != null) {
            outer.callback.onSuccess(result);
        }
    }
}
