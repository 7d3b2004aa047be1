/*
 * RPC handler for an organization relation request for val$orgId that adds an alias step before
 * reporting success. onLoadSuccess converts the raw OrgNodeItemModelList into an
 * OrgNodeItemWrapperObject, passes its node list to UserAliasRPC.getUserAlias with a
 * ContactAPIImpl$5$1 listener that later delivers the wrapper to val$callback, and records a
 * success metric. onException defers to the base handler and then records a failure metric with
 * the error code and org id.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.android.user.utils.seer.OrgMonitorUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactAPIImpl$5 extends RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> {
    private static transient IpChange $ipChange;
    final ContactAPIImpl this$0;
    /**
     * Final destination of the wrapper. The constructor's first listener goes to the base class,
     * and this second one is used only by the alias step.
     */
    final ApiEventListener val$callback;
    final Long val$orgId;

    ContactAPIImpl$5(ContactAPIImpl contactAPIImpl, ApiEventListener apiEventListener, ApiEventListener apiEventListener2, Long l) {
        super(apiEventListener);
        this.this$0 = contactAPIImpl;
        this.val$callback = apiEventListener2;
        this.val$orgId = l;
    }

    @Override
    public void onException(String str, String str2, Throwable th) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16147")) {
            change.ipc$dispatch("16147", new Object[]{this, str, str2, th});
            return;
        }
        super.onException(str, str2, th);
        // String.valueOf turns a null val$orgId into the text null instead of throwing.
        OrgMonitorUtil.failGetOrgRelations(str, String.valueOf(this.val$orgId));
    }

    @Override
    public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16116")) {
            return (OrgNodeItemWrapperObject) change.ipc$dispatch("16116", new Object[]{this, orgNodeItemModelList});
        }
        return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
    }

    @Override
    public void onLoadSuccess(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16189")) {
            change.ipc$dispatch("16189", new Object[]{this, orgNodeItemModelList});
            return;
        }
        OrgNodeItemWrapperObject convertDo = convertDo(orgNodeItemModelList);
        UserAliasRPC.getInstance().getUserAlias(convertDo.orgNodeItemObjectList, new ContactAPIImpl$5$1(this, convertDo));
        // Recorded right after the alias request is issued, so it reports the relation load
        // whatever the alias lookup later returns.
        OrgMonitorUtil.successGetOrgRelations(String.valueOf(this.val$orgId));
    }
}
