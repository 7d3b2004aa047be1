/*
 * Sends an app-originated system push through the party push RPC service, reached through a lazily
 * created singleton. The send method looks up the service from ServiceFactory. If no service is
 * registered, it reports a failure to the caller's listener at once. Otherwise it hands the
 * listener to an RPC handler whose convertDo reduces the server's SystemSendResult to its message
 * string before delivery.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.api.PartyPushAPI;
import com.alibaba.android.user.idl.models.SystemSendResult;
import com.alibaba.android.user.idl.services.IDLPartyPushService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;
import java.util.Map;

public class PartyPushAPIImpl implements PartyPushAPI {

    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the arguments go to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which happens on
     * the first getInstance call, and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static PartyPushAPIImpl instance = new PartyPushAPIImpl();
    }

    public static PartyPushAPIImpl getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "26477") ? (PartyPushAPIImpl) ipChange.ipc$dispatch("26477", new Object[0]) : InstanceHolder.instance;
    }

    private PartyPushAPIImpl() {
    }

    @Override // com.alibaba.android.user.api.PartyPushAPI
    public void systemSendByApp(List<Long> list, String ideEmplId, Map<String, String> content, ApiEventListener<String> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26484")) {
            ipChange.ipc$dispatch("26484", new Object[]{this, list, ideEmplId, content, callback});
            return;
        }
        IDLPartyPushService service = ServiceFactory.get(IDLPartyPushService.class);
        // With no registered service, no request is sent and the listener, if present, gets code
        // CODE001 synchronously; a null listener makes the call do nothing at all.
        if (service == null) {
            if (callback != null) {
                callback.onException("CODE001", "INVALID ARGUMENTS");
            }
        } else {
            service.systemSendByApp(list, ideEmplId, content, new RPCRequsetHandlerExt<SystemSendResult, String>(callback) {
                private static transient IpChange $ipChange;

                @Override
                public String convertDo(SystemSendResult result) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "26456")) {
                        // A null result gives a null message instead of an exception, so listeners
                        // can receive null.
                        return result != null ? result.message : null;
                    }
                    return (String) ipChange.ipc$dispatch("26456", new Object[]{this, result});
                }
            });
        }
    }
}
