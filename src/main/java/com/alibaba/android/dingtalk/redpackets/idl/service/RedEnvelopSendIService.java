/*
 * Remote contract that creates a red-envelope cluster from sender, conversation, amount string,
 * count, receiver ids, type, greeting, pay token, business id, extension and sign; each call
 * returns the created RedPacketsClusterIDL through its callback.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.SendOptions;
import unnamed.RedPacketsClusterIDL;

@AppName("DD")
public interface RedEnvelopSendIService extends IdlService {
    void generateRedEnvelopCluster(Long senderId, String conversationId, String amount, Integer count, List<Long> receiverIds, Integer type, String greeting, String payToken, Long businessId, String extension, String sign, IdlCallback<RedPacketsClusterIDL> callback);

    /**
     * Same parameters as generateRedEnvelopCluster, with SendOptions added after sign.
     */
    void generateRedEnvelopClusterV2(Long senderId, String conversationId, String amount, Integer count, List<Long> receiverIds, Integer type, String greeting, String payToken, Long businessId, String extension, String sign, SendOptions options, IdlCallback<RedPacketsClusterIDL> callback);

    /**
     * Adds templateId and templateData after options.
     */
    void generateRedEnvelopClusterV3(Long senderId, String conversationId, String amount, Integer count, List<Long> receiverIds, Integer type, String greeting, String payToken, Long businessId, String extension, String sign, SendOptions options, Long templateId, String templateData, IdlCallback<RedPacketsClusterIDL> callback);

    /**
     * Same as V3 with an Integer scene inserted before the callback.
     */
    void generateRedEnvelopClusterV4(Long senderId, String conversationId, String amount, Integer count, List<Long> receiverIds, Integer type, String greeting, String payToken, Long businessId, String extension, String sign, SendOptions options, Long templateId, String templateData, Integer scene, IdlCallback<RedPacketsClusterIDL> callback);
}
