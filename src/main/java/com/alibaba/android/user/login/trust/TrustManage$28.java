/*
 * A Handler.Callback that answers any incoming Message by hiding the owning TrustManage's progress
 * dialog, as long as its screen is still open.
 */
package com.alibaba.android.user.login.trust;

import android.os.Handler;
import android.os.Message;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TrustManage$28 implements Handler.Callback {
    private static transient /* synthetic */ IpChange $ipChange;
    TrustManage trustManage;

    TrustManage$28(TrustManage trustManage) {
        super();
        this.trustManage = trustManage;
    }

    public boolean handleMessage(Message message) {
        IpChange ipChange$$0 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$0, "71764")) {
            return ((Boolean) ipChange$$0.ipc$dispatch("71764", new Object[]{this, message})).booleanValue();
        }
        // isContextAlive needs a non-null context whose Activity is not finishing, so a dialog on
        // a closing screen is left alone.
        if (this.trustManage.isContextAlive()) {
            this.trustManage.dismissProgress();
        }
        // Returning true tells the Handler the message was consumed, so its own handleMessage is
        // not called.
        return true;
    }
}
