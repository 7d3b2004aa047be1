/*
 * Receives the result of a request to grant or revoke a member's manager role and forwards it to
 * the main looper. On success it writes the requested role into the shared member info before
 * posting UpdateManagerSuccessRunnable, which reads it back. On failure it posts
 * UpdateManagerFailRunnable without changing the info.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class UpdateManagerObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    final VideoConfSession session;
    final VideoConfSessionInfo info;
    final boolean manager;

    UpdateManagerObserver(VideoConfSession session, VideoConfSessionInfo info, boolean manager) {
        this.session = session;
        this.info = info;
        this.manager = manager;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        LogUtil.logD("VideoConfSession", "updateConfManager fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new UpdateManagerFailRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        LogUtil.logD("VideoConfSession", "updateConfManager success");
        // Must come before the post, or the success runnable could report the old role.
        info.mIsManager = manager;
        MainLooperHandler.instance().post(new UpdateManagerSuccessRunnable(this));
    }
}
