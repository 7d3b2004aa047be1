/*
 * Remote query contract for red-envelope clusters, received and sent lists, balance and argument
 * checks; each call returns void and its result type is fixed by the IdlCallback it takes last.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import unnamed.GoodTimeResult;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.ReceivedListResult;
import unnamed.RedPacketsClusterDetailIDL;
import unnamed.SentClusterListResult;

@AppName("DD")
public interface PartyRedEnvelopQueryIService extends IdlService {
    void calGoodTime(IdlCallback<GoodTimeResult> callback);

    void checkArguments(String amount, Integer count, Integer type, Long receiverId, IdlCallback<String> callback);

    /**
     * Both delete calls return an Integer through their callback; the sent variant needs only
     * clusterId, the received one also the sender.
     */
    void deleteReceivedRedEnvelopCluster(Long sender, String clusterId, IdlCallback<Integer> callback);

    void deleteSendedRedEnvelopCluster(String clusterId, IdlCallback<Integer> callback);

    void fetchBalance(IdlCallback<String> callback);

    void queryPlanSubscribeStatus(Long sender, String clusterId, IdlCallback<Boolean> callback);

    /**
     * List queries take a type followed by an offset and a limit for paging.
     */
    void queryReceivedRedEnvelops(Integer type, Integer offset, Integer limit, IdlCallback<ReceivedListResult> callback);

    void queryRedEnvelopCluster(Long sender, String clusterId, Integer offset, Integer limit, IdlCallback<RedPacketsClusterDetailIDL> callback);

    /**
     * Pages a cluster's detail by a Long cursor and an Integer order instead of by offset.
     */
    void queryRedEnvelopClusterByPage(Long sender, String clusterId, Long cursor, Integer order, Integer limit, IdlCallback<RedPacketsClusterDetailIDL> callback);

    void querySentRedEnvelopClusters(Integer type, Integer offset, Integer limit, IdlCallback<SentClusterListResult> callback);
}
