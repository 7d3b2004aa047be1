package com.alibaba.android.dingtalkim.chat.svcgrp.idl;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/** The service-group calls of the server: answers recommended for a customer's message. */
@AppName("DD")
public interface ServiceGroupIService extends SRemote {
    void getRecommendAnswer(Long orgId, String cid, Long messageId, RequestHandler<RecommendAnswerListModel> handler);
}
