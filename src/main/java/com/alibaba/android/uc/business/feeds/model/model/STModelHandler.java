/*
 * Network callback that STModelHelper.init places in the FeedsNetworkConfig as the info-flow model
 * callback. Network errors become a toast only when STEnvironment.isDebug() is true, the user id
 * comes from UserEngine as text, and failures go to AssertUtil.fail.
 */
package com.alibaba.android.uc.business.feeds.model.model;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.base.STEnvironment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.adapter.AbsModelCallback;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

public class STModelHandler extends AbsModelCallback {
    private static transient /* synthetic */ IpChange $ipChange;

    @Override
    public void notifyNetError(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86651")) {
            ipChange.ipc$dispatch("86651", new Object[]{this, str});
        } else if (STEnvironment.isDebug()) {
            // Outside debug builds the message is dropped with no other handling.
            ToastManager.getInstance().showToast(str, 1);
        }
    }

    @Override
    public String getUid() {
        IpChange ipChange = $ipChange;
        // String.valueOf turns whatever getCurrentUid returns into text, so 12345 becomes "12345".
        return AndroidInstantRuntime.support(ipChange, "86650") ? (String) ipChange.ipc$dispatch("86650", new Object[]{this}) : String.valueOf(UserEngine.getInstance().getCurrentUid());
    }

    @Override
    public void fail(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86649")) {
            ipChange.ipc$dispatch("86649", new Object[]{this, str});
        } else {
            AssertUtil.fail(str);
        }
    }
}
