/*
 * Constants shared by the subscribe-message flow: receive states, config namespace keys, server
 * API names and parameter names with their flag values.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

public interface SubscribeMessageConstants {
    int DIALOG_STATUS_SHOW = 1;
    String REJECT = "reject";
    String ACCEPT = "accept";
    String INVALID = "invalid";
    String AGUA_NAMESPACE = "tiny_app_subscribe_message_send_android";
    String AGUA_NAMESPACE_MORE_MESSAGE_SUB_TITLE = "moreMessageSubtitle";
    /**
     * Operation and keep encode true in opposite ways: operation uses "0" for true, keep uses "1".
     */
    String OPERATION_TRUE = "0";
    String OPERATION_FALSE = "1";
    String KEEP_TRUE = "1";
    String KEEP_FALSE = "0";

    public interface SubscribeMessageApiParam {
        String GET_MESSAGE_POP_API_NAME = "miniprogram.message.pop";
        String GET_MESSAGE_SUBSCRIBE_API_NAME = "miniprogram.message.subscribe";
        String TEMPLATE_IDS = "template_ids";
        String OPERATION = "operation";
        String KEEP = "keep";
    }
}
