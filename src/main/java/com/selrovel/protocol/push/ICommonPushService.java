/*
 * Contract that PushDispatch forwards to: register and remove handlers by path, dispatch requests,
 * clear everything, and set a RemoteAgent.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public interface ICommonPushService {

    void clear();

    boolean dispatch(Request request);

    boolean isPathRegister(String path);

    void register(String path, Receive<Request, Response> handler);

    void setRemoteAgent(RemoteAgent remoteAgent);

    void unRegister(String path);

}
