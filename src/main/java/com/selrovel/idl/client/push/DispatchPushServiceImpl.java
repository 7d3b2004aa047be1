/*
 * Push transport backed by LWP: one regex subscription to "/s/.*" sends every push whose path has
 * the service prefix to the receiver, which is DispatchMessage, and unsubscribing removes that one
 * pattern. Per-handler registration therefore has nothing to do, and the handler map passed to
 * unSubscribeAll is not read.
 */
package com.selrovel.idl.client.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.Map;

public class DispatchPushServiceImpl implements DispatchPushService {
    private static transient IpChange $ipChange;
    @Override
    public void patternRegister(Receive<Request, Response> receiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"3719")) {
            ipChange.ipc$dispatch("3719", new Object[]{this, receiver});
            return;
        }
        // The pattern must match the "/s/" prefix that DispatchMessage strips to find a handler
        // topic.
        LWP.subscribe("/s/.*",receiver);
    }

    @Override
    public void unSubscribeAll(Map<String, ReceiverMessageHandler<Object>> handlers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"3815")) {
            ipChange.ipc$dispatch("3815", new Object[]{this, handlers});
            return;
        }
        LWP.unSubscribe("/s/.*");
    }

    @Override
    @Deprecated
    public void registryHandler(ReceiverMessageHandler<Object> msgHandler,Receive<Request, Response> receiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"3756")) {
            ipChange.ipc$dispatch("3756", new Object[]{this, msgHandler, receiver});
            return;
        }
    }
}
