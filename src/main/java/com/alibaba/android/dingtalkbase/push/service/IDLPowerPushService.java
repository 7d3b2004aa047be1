/*
 * Remote push service whose three calls subscribe to, unsubscribe from or heartbeat a topic, each
 * passing a PowerPushLwpResult to the given handler.
 */
package com.alibaba.android.dingtalkbase.push.service;

import com.alibaba.android.dingtalkbase.push.model.PowerPushLwpResult;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

public interface IDLPowerPushService extends SRemote {

    void subTopic(String topic, RequestHandler<PowerPushLwpResult> handler);

    void unsubTopic(String topic, RequestHandler<PowerPushLwpResult> handler);

    void heartbeat(String topic, RequestHandler<PowerPushLwpResult> handler);
}
