/*
 * Holds one shared client whose getAppConf fetches a string configuration from XueXiAppCSIService.
 * The caller's listener is wrapped in an RPCRequsetHandlerExt whose convertDo returns its input
 * unchanged, so the listener receives the service's string as is.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class IXueXiAppCSIImpl implements IXueXiAppCSI {
    private static transient IpChange $ipChange;
    private volatile static IXueXiAppCSIImpl instance;

    public static IXueXiAppCSIImpl getInstance() {
        // When AndroidInstantRuntime reports support for this id, the call is handed to $ipChange
        // and the body below is skipped; the same guard opens each non-constructor method in these
        // classes.
        if (AndroidInstantRuntime.support($ipChange,"43356")) {
            return (IXueXiAppCSIImpl) $ipChange.ipc$dispatch("43356",new Object[0]);
        }
        // The volatile field makes the instance built inside the lock visible to threads that read
        // it without locking.
        if (instance == null) {
            synchronized (IXueXiAppCSIImpl.class) {
                if (instance == null) {
                    instance = new IXueXiAppCSIImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void getAppConf(ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"43349")) {
            $ipChange.ipc$dispatch("43349",new Object[]{this,listener});
            return;
        }
        RPCRequsetHandlerExt<String,String> request = new RPCRequsetHandlerExt<String,String>(listener) {
            private static transient IpChange $ipChange;

            @Override
            public String convertDo(String data) {
                if (AndroidInstantRuntime.support($ipChange,"43289")) {
                    return (String) $ipChange.ipc$dispatch("43289",new Object[]{this,data});
                }
                return data;
            }
        };
        XueXiAppCSIService service = ServiceFactory.get(XueXiAppCSIService.class);
        // Without a service, the listener gets err_parameter through postException and no request
        // is made.
        if (service == null) {
            request.postException("err_parameter", "oid is null");
            return;
        }
        service.getAppConf(request);
    }
}
