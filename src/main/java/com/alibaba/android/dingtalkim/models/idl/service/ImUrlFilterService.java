package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ImUrlFilterResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * conversationId is a primitive long, so callers cannot pass null and must always supply a number.
 */
@AppName("DD")
public interface ImUrlFilterService extends SRemote {

    /**
     * 单条消息的url检查过滤
     *
     * @param url           输入的url
     * @param msgBusinessId 消息唯一id
     * @param conversationId 会话id，如果是从消息上下文发出，传入消息的cid
     * @param requestHandler
     */
    void checkImUrl(String url, String msgBusinessId, long  conversationId,RequestHandler<ImUrlFilterResultModel> requestHandler);

}
