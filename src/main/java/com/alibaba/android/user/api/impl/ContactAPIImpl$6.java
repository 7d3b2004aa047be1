/*
 * RPC handler for an organization node request that resolves user aliases before reporting.
 * onLoadSuccess converts the response with convertDo and hands the wrapper's node list to
 * UserAliasRPC.getUserAlias. ContactAPIImpl$6$1 then stores the returned list in the wrapper and
 * posts delivery to val$callback on the main thread. Errors use the base class's onException,
 * which this class does not override, and no metrics are recorded.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactAPIImpl$6 extends RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> {
    private static transient IpChange $ipChange;
    final ContactAPIImpl this$0;
    /**
     * Read only by the alias listener. The constructor's first listener is the one given to the
     * base class.
     */
    final ApiEventListener val$callback;

    ContactAPIImpl$6(ContactAPIImpl contactAPIImpl, ApiEventListener apiEventListener, ApiEventListener apiEventListener2) {
        super(apiEventListener);
        this.this$0 = contactAPIImpl;
        this.val$callback = apiEventListener2;
    }

    @Override
    public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16504")) {
            return (OrgNodeItemWrapperObject) change.ipc$dispatch("16504", new Object[]{this, orgNodeItemModelList});
        }
        return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
    }

    @Override
    public void onLoadSuccess(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16560")) {
            change.ipc$dispatch("16560", new Object[]{this, orgNodeItemModelList});
            return;
        }
        OrgNodeItemWrapperObject convertDo = convertDo(orgNodeItemModelList);
        // The wrapper object itself is given to the listener, which later overwrites its node list
        // before delivering it.
        UserAliasRPC.getInstance().getUserAlias(convertDo.orgNodeItemObjectList, new ContactAPIImpl$6$1(this, convertDo));
    }
}
