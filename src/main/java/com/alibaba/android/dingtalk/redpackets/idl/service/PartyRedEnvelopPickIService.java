/*
 * Remote contract for checking, picking, messaging and subscribing on a red-envelope cluster;
 * every call names the cluster by a Long sender and a String clusterId and reports through a
 * trailing IdlCallback.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.PickResult;

@AppName("DD")
public interface PartyRedEnvelopPickIService extends IdlService {
    void checkRedEnvelopClusterPickingStatus(Long sender, String clusterId, IdlCallback<PickResult> callback);

    void leaveMessageToRedEnvelopFlow(Long sender, String clusterId, Integer messageType, String message, IdlCallback<Void> callback);

    void pickRedEnvelopCluster(Long sender, String clusterId, IdlCallback<PickResult> callback);

    /**
     * Uses the same key and PickResult as pickRedEnvelopCluster, with an extra token and extension
     * string placed between the key and the callback.
     */
    void pickRedEnvelopClusterV2(Long sender, String clusterId, String token, String extension, IdlCallback<PickResult> callback);

    void subscribePlan(Long sender, String clusterId, Boolean subscribe, IdlCallback<Void> callback);
}
