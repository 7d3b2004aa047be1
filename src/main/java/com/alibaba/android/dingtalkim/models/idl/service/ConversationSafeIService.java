package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * Conversation safety calls: the notice messages shown the first time a user enters a
 * conversation (e.g. anti-fraud hints in a chat with a stranger).
 */
@AppName("DD")
public interface ConversationSafeIService extends SRemote {
    void getFirstEnterConversationMsgs(FirstEnterConversationModel model, RequestHandler<List<BaseMessageModel>> requestHandler);
}
