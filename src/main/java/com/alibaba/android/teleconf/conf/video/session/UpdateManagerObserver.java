/*
 * Receives the result of a request to change one member's manager role. On success it stores
 * isManager in info.mIsManager, then posts an UpdateManagerSuccessRunnable. On failure it keeps
 * info as it was and posts an UpdateManagerFailureRunnable with the code and reason. Each runnable
 * reads info through this observer to decide whether to report an add or a remove.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class UpdateManagerObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {

    final VideoConfSessionInfo info;

    /**
     * Requested role, written to info only when the operation succeeds.
     */
    final boolean isManager;
    final VideoConfSession session;

    UpdateManagerObserver(final VideoConfSession session, final VideoConfSessionInfo info, final boolean isManager) {
        this.session = session;
        this.info = info;
        this.isManager = isManager;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        LogUtil.logD("VideoConfSession", "updateConfManager fail code = " + code + " reason = " + reason);
        MainLooperHandler.instance().post(new UpdateManagerFailureRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
        LogUtil.logD("VideoConfSession", "updateConfManager success");
        // This is set before the post, because the success runnable maps this field to the action
        // it reports.
        info.mIsManager = isManager;
        MainLooperHandler.instance().post(new UpdateManagerSuccessRunnable(this));
    }
}
