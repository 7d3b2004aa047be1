/*
 * Runs a Callable that, when the owning TrustManage's context is an Activity, calls logout on the
 * base context with that Activity and then clears the alias RPC data and the space cache,
 * returning a Message in every case.
 */
package com.alibaba.android.user.login.trust;

import android.app.Activity;
import android.os.Message;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Callable;

public class TrustManage$27 implements Callable<Message> {
    private static transient /* synthetic */ IpChange $ipChange;
    TrustManage trustManage;

    TrustManage$27(TrustManage trustManage) {
        super();
        this.trustManage = trustManage;
    }

    public Message call() throws Exception {
        IpChange ipChange$$0 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$0, "71756")) {
            return (Message) ipChange$$0.ipc$dispatch("71756", new Object[]{this});
        }
        // When the context is not an Activity, no step runs at all: logout needs the Activity, and
        // the two clears are skipped with it. The returned Message then carries no sign of which
        // case happened.
        if (this.trustManage.context instanceof Activity) {
            DingtalkBase.getInstance().getBaseDDContext().logout((Activity) this.trustManage.context);
            UserAliasRPC.getInstance().clear();
            SpaceInterface.getInterfaceImpl().clearSpaceCache();
        }
        // Message.obtain takes an empty Message from the system pool, so whatever consumes the
        // result receives a blank message either way.
        return Message.obtain();
    }
}
