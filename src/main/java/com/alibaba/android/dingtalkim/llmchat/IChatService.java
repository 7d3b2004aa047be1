package com.alibaba.android.dingtalkim.llmchat;

import com.alibaba.android.dingtalkim.llmchat.model.RequestPerformanceData;

/**
 * 聊天服务抽象接口
 *
 * @param <REQ>  请求类型
 * @param <RESP> 响应数据项类型
 */
public interface IChatService<REQ, RESP> {
    void cancel();

    /**
     * The callback's type parameter is RESP, so onMessageData receives the same item type this
     * service declares.
     */
    void sendChat(REQ req, ChatStreamCallback<RESP> chatStreamCallback);

    /**
     * 流式聊天回调
     *
     * @param <T> 响应数据类型
     */
    public interface ChatStreamCallback<T> {
        /**
         * 流正常结束
         */
        void onComplete();

        /**
         * 会话 ID
         */
        void onConversationId(String conversationId);

        /**
         * 错误
         */
        void onError(String errorMessage);

        /**
         * 收到一条消息数据
         */
        void onMessageData(T messageData);

        /**
         * 消息项 ID
         */
        void onMessageId(String messageId);

        /**
         * 性能数据
         */
        void onPerformanceData(RequestPerformanceData requestPerformanceData);

        /**
         * 任务 ID
         */
        void onTaskId(String taskId);
    }
}
