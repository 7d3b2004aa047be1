/*
 * Bridge between DispatchMessage and a push transport: registers the receiver for incoming pushes,
 * announces per-topic handlers, and drops the subscriptions covering the registered handlers.
 */
package com.selrovel.idl.client.push;

import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.Map;

public interface DispatchPushService {
    void patternRegister(Receive<Request, Response> receiver);

    void registryHandler(ReceiverMessageHandler<Object> receiverMessageHandler,
                         Receive<Request, Response> receiver);

    void unSubscribeAll(Map<String, ReceiverMessageHandler<Object>> handlers);
}
