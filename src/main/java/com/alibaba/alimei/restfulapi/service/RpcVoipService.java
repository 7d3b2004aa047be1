package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.response.data.VoipStatus;

/**
 * Voip calls of the mail service REST API.
 */
public interface RpcVoipService {

    RpcServiceTicket getTargetStatus(String targetAccount, RpcCallback<VoipStatus> callback);

}
