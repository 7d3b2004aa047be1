/*
 * Provides a lazily created singleton whose certifyStatus asks the CertifyIService obtained from
 * ServiceFactory for a status. The Integer result is routed to the caller's listener through an
 * RPCRequsetHandlerExt.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.api.CertifyAPI;
import com.alibaba.android.user.idl.services.CertifyIService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class CertifyAPIImpl implements CertifyAPI {
    private static transient IpChange $ipChange;
    public static final String INTENT_ACTION_CERTIFY_SUBMITTED = "intent_key_certify_submitted";
    /**
     * Declared volatile so that the double-checked read in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile CertifyAPI certifyInstance;

    /**
     * The first check avoids locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static CertifyAPI getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11670")) {
            return (CertifyAPI) change.ipc$dispatch("11670", new Object[0]);
        }
        if (certifyInstance == null) {
            synchronized (CertifyAPIImpl.class) {
                if (certifyInstance == null) {
                    certifyInstance = new CertifyAPIImpl();
                }
            }
        }
        return certifyInstance;
    }

    @Override
    public void certifyStatus(ApiEventListener<Integer> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11658")) {
            change.ipc$dispatch("11658", new Object[]{this, apiEventListener});
            return;
        }
        // ServiceFactory.get is called and a new handler is built on each request; the handler is
        // constructed around the caller's listener.
        ServiceFactory.get(CertifyIService.class).certifyStatus(new RPCRequsetHandlerExt<Integer, Integer>(apiEventListener) {
            private static transient IpChange $ipChange;

            // Identity conversion: the service's Integer is returned as the listener's Integer
            // unchanged, so 1 stays 1 and null stays null.
            @Override
            public Integer convertDo(Integer status) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "11621")) {
                    return (Integer) change1.ipc$dispatch("11621", new Object[]{this, status});
                }
                return status;
            }
        });
    }
}
