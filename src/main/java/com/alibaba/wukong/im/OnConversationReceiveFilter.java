package com.alibaba.wukong.im;

/**
 * 新消息接收过滤器，用于客户端根据业务需求过滤接收到的会话消息，例如：客户端检查了当前用户开启了免打扰模式，则可以在接收消息时过滤该消息，以达到免打扰的效果。
 *
 * <pre>
 * {@code
 *     new OnConversationReceiveFilter() {
 *         @Override
 *         public boolean filter(Conversation conversation) {
 *             return true;
 *         }
 *     };
 * }
 * </pre>
 *
 */
public interface OnConversationReceiveFilter {
    /**
     * Decides, for each received conversation, whether it passes the filter. The example above
     * returns true for every conversation.
     */
    boolean filter(Conversation conversation);
}
