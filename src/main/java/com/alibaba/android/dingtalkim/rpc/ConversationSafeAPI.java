package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.FirstEnterConversationObject;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * IM会话安全API Interface
 *
 * @see ConversationSafeAPIImpl
 */
public interface ConversationSafeAPI {

    /**
     * 进入会话窗口时拉取消息
     *
     * @param firstEnterObject 包含会话及其cid等信息
     * @param listener 异步listener
     */
    void getFirstEnterConversationMsgs(FirstEnterConversationObject firstEnterObject, ApiEventListener<List<Message>> listener);
}
