/*
 * Handles the answer to whether the tapped organization already has an application, keeping the
 * activity, both ids and the row position captured at tap time. Success posts a
 * ChoosePartyActivityQueryResultRunnable built from this listener and the model to the main
 * looper. Failure traces the code, dismisses the loading dialog and toasts the message.
 */
package com.alibaba.android.user.xuexi.activities;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class ChoosePartyActivityQueryListener implements ApiEventListener<OrgApplyAuthResultModel> {
    /**
     * Held until the callback fires; the result runnable reads all four fields through this
     * listener.
     */
    final ChoosePartyActivity activity;
    final Long orgId;
    final Long superOrgId;
    final int position;

    ChoosePartyActivityQueryListener(ChoosePartyActivity activity, Long orgId, Long superOrgId, int position) {
        this.activity = activity;
        this.orgId = orgId;
        this.superOrgId = superOrgId;
        this.position = position;
    }

    @Override
    public void onDataReceived(final OrgApplyAuthResultModel model) {
        // The runnable, not this method, checks whether the activity is still active.
        MainLooperHandler.instance().post(new ChoosePartyActivityQueryResultRunnable(this, model));
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        TraceUtils.trace("party_certify", StringUtils.getAppendString("queryApplicationIsSubmit, errorCode:", errorCode));
        activity.dismissLoadingDialog();
        AndTools.showToast(errorMessage);
    }

    @Override
    public void onProgress(Object o, int i) {
    }

}
