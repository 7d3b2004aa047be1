package com.alibaba.android.uc.business.ugc.ai.service.http;

/**
 * Chat streaming service interface.
 */
public interface IAiEditChatService<REQ, RESP> {

    /**
     * Affects only the most recent sendChat. It suppresses that request's remaining callbacks,
     * including onComplete and onError, but onPerformanceData is still delivered.
     */
    void cancel();

    /**
     * @param request  请求对象。
     * @param callback 流式回调（在主线程回调）。
     */
    void sendChat(REQ request, ChatStreamCallback<RESP> callback);

    interface ChatStreamCallback<T> {

        void onMessageData(T data);

        void onError(String error);

        void onComplete();

        /**
         * Performance data collected during the request lifecycle.
         * Called on the main thread at the end of sendChat, regardless of
         * success, error, or cancellation.
         */
        default void onPerformanceData(AiEditReqPerfData perfData) {
        }

        /**
         * Server sent SSE event:error — explicit error event with error message.
         * Called on the main thread when a backend error is received.
         */
        void onServerError(String message);

        /**
         * Called on the main thread when a conversation_id is received from the backend.
         * Only called for the first non-empty conversation_id.
         */
        default void onConversationId(String conversationId) {
        }

        /**
         * Called on the main thread when a task_id is received from the backend.
         * Only called for non-empty task_id.
         */
        default void onTaskId(String taskId) {
        }

        /**
         * Called on the main thread for each frame with a non-empty message_id and non-empty
         * unwrapped content, just before that frame's onMessageData.
         */
        default void onMessageId(String messageId) {
        }
    }

}
