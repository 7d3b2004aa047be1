/*
 * Carries the observer and the server's control result from a successful mute-all request;
 * MuteAllObserver posts it to the main looper.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;

public class MuteAllSuccessRunnable implements Runnable {
    final MuteAllObserver outer;
    final MultiVideoConferenceControlResultModel model;

    MuteAllSuccessRunnable(MuteAllObserver outer, MultiVideoConferenceControlResultModel model) {
        this.outer = outer;
        this.model = model;
    }

    @Override
    public void run() {

    }
}
