/*
 * RPC handler for a node list request identified by val$type, val$firstId and val$secondId,
 * recording a monitoring metric for each outcome. onLoadSuccess converts the response into an
 * OrgNodeItemWrapperObject, starts UserAliasRPC.getUserAlias on its node list with a
 * ContactAPIImpl$7$1 listener that later posts the wrapper to val$callback on the main thread,
 * then records a success metric. onException runs the base handler first and then logs a failure
 * with the error code and the same three parameters.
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

public class ContactAPIImpl$7 extends RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> {
    private static transient IpChange $ipChange;
    final ContactAPIImpl this$0;
    /**
     * Receiver of the final wrapper, used by the alias listener. The constructor's first listener
     * goes to the base class instead.
     */
    final ApiEventListener val$callback;
    /**
     * Request parameters kept only for the metrics. The ids go through String.valueOf, so a null
     * id shows up as the text null.
     */
    final Long val$firstId;
    final Long val$secondId;
    final Integer val$type;

    ContactAPIImpl$7(ContactAPIImpl contactAPIImpl, ApiEventListener apiEventListener, ApiEventListener apiEventListener2, Integer num, Long l, Long l2) {
        super(apiEventListener);
        this.this$0 = contactAPIImpl;
        this.val$callback = apiEventListener2;
        this.val$type = num;
        this.val$firstId = l;
        this.val$secondId = l2;
    }

    @Override
    public void onException(String str, String str2, Throwable th) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16927")) {
            change.ipc$dispatch("16927", new Object[]{this, str, str2, th});
            return;
        }
        super.onException(str, str2, th);
        // val$type is passed as the Integer itself, while the two ids are turned into strings.
        OrgMonitorUtil.failGetCCPOrgNodeList(str, this.val$type, String.valueOf(this.val$firstId), String.valueOf(this.val$secondId));
    }

    @Override
    public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16900")) {
            return (OrgNodeItemWrapperObject) change.ipc$dispatch("16900", new Object[]{this, orgNodeItemModelList});
        }
        return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
    }

    @Override
    public void onLoadSuccess(OrgNodeItemModelList orgNodeItemModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16984")) {
            change.ipc$dispatch("16984", new Object[]{this, orgNodeItemModelList});
            return;
        }
        OrgNodeItemWrapperObject convertDo = convertDo(orgNodeItemModelList);
        UserAliasRPC.getInstance().getUserAlias(convertDo.orgNodeItemObjectList, new ContactAPIImpl$7$1(this, convertDo));
        // Logged right after the alias request starts, so a later alias failure still counts here
        // as a successful node list load.
        OrgMonitorUtil.successGetCCPOrgNodeList(this.val$type, String.valueOf(this.val$firstId), String.valueOf(this.val$secondId));
    }
}
