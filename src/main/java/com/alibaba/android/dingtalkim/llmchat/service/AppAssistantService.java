/*
 * Declares the assistant-chat remote calls as an SClient interface. Each method takes one request
 * object and a RequestHandler typed to LwpResponse and returns nothing. Results therefore reach
 * the caller only through that handler, never as a return value. The calls cover homepage,
 * welcome, voice token, feedback, stop, reference-item, recommended-query and history lookups, and
 * all of them share the same callback shape.
 */
package com.alibaba.android.dingtalkim.llmchat.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.llmchat.history.ListHistoryConversationRequest;
import com.alibaba.android.dingtalkim.llmchat.history.ListHistoryMessageRequest;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ChatFeedbackRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ChatStopRequest;
import com.alibaba.android.dingtalkim.llmchat.model.RecommendQueriesRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemSource;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenSource;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeSource;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * The annotation value is used as written. Because every method here returns void and takes the
 * same response type, callers must read each method's outcome inside the handler they pass and
 * decode the payload from the LwpResponse.
 */
@AppName("DD")
public interface AppAssistantService extends SClient {

    /**
     * 获取首页数据
     */
    void homepage(HomepageRequest request, RequestHandler<LwpResponse> response);

    /**
     * 获取欢迎语数据
     */
    void chatWelcome(WelcomeSource request, RequestHandler<LwpResponse> response);

    /**
     * 获取语音 token
     */
    void chatVoiceToken(VoiceTokenSource request, RequestHandler<LwpResponse> response);

    /**
     * 反馈
     */
    void chatFeedback(ChatFeedbackRequest request, RequestHandler<LwpResponse> response);

    /**
     * 停止对话
     */
    void stopChat(ChatStopRequest request, RequestHandler<LwpResponse> response);

    /**
     * 引用
     */
    void listReferItem(ReferItemSource request, RequestHandler<LwpResponse> response);

    /**
     * 推荐猜问列表数据
     */
    void recommendQueries(RecommendQueriesRequest request, RequestHandler<LwpResponse> response);



    /**
     * 获取历史对话
     */
    void listHistoryConversation(ListHistoryConversationRequest request,
                                 RequestHandler<LwpResponse> response);

    /**
     * 获取历史消息
     */
    void listHistoryMessage(ListHistoryMessageRequest request,
                                 RequestHandler<LwpResponse> response);

}
