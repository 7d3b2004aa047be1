package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.ContentModel;

import java.util.List;
import java.util.Map;

/**
 * 消息服务，该服务可以用来管理消息的相关操作，包括消息的读取、转发和删除等。
 *
 * <pre>
 * {@code
 *   MessageService messageService = (MessageService)client.getService(MessageService.class);
 * }
 * </pre>
 *
 */
public interface MessageService {
    /**
     * 增加消息变更监听器
     *
     * @param listener 消息变化监听器
     */
    void addMessageListener(MessageListener listener);

    /**
     * 移除消息变更监听器
     *
     * @param listener 消息变化监听器
     */
    void removeMessageListener(MessageListener listener);

    /**
     * 增加消息监听器
     * @param listener 消息监听器
     */
    void addMessageChangeListener(MessageChangeListener listener);
    /**
     * 移除消息监听器
     * @param listener 消息监听器
     */
    void removeMessageChangeListener(MessageChangeListener listener);

    /**
     * 获取本地数据库中的消息
     * @param conversationId 会话id
     * @param messageIds 消息体中的messageId字段
     * @return 消息列表
     */
    List<Message> getLocalMessages(String conversationId, List<Long> messageIds);

    /**
     * 获取本地数据库中的消息
     *
     * @param cid 会话 ID
     * @param messageIds 消息ID列表
     * @param callback 消息列表回调
     */
    void getLocalMessages(String cid, List<Long> messageIds, Callback<List<Message>> callback);

    /**
     * 获取本地数据库结构中的消息
     *
     * @param cid 会话 ID
     * @param minId 指定获取最大时间戳之前的消息
     * @param messageTypes 消息类型
     * @param count 获取消息数量
     * @param callback 消息列表回调
     */
    void getLocalMessages(String cid, long minId, int[] messageTypes, int count, Callback<List<Message>> callback);

    /**
     * 清理内存缓存
     */
    void clearMemoryCache();

    /**
     * 删除远端消息，支持批量删除
     *
     * @param callback 回调
     * @param conversationId 会话ID
     * @param messageIds 消息ids
     */
    void removeMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    /**
     * 删除本地消息，支持批量删除
     *
     * @param callback 回调
     * @param conversationId 会话ID
     * @param messageIds 消息ids
     */
    void removeLocalMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    /**
     * 更新消息为全部已读
     *
     * @param callback 回调
     * @param conversationId 会话ID
     * @param messages 需要批量更新的消息
     */
    void updateMsgAllRead(String conversationId, List<Message> messages, Callback<Void> callback);

    /**
     * 插入消息到本地
     *
     * @param message 插入的消息
     */
    void insertLocalMessage(Message message);

    /**
     * parse json content to MessageContent
     *
     * @param contentType 消息内容类型
     * @param jsonStr 消息内容的 json 字符串
     *
     * @return 解析后的消息内容
     */
    MessageContent parseMessageContent(int contentType, String jsonStr);

    /**
     * 消息的转发（已废弃，使用{@link #combineForward(List, String, Map, Map, Callback)}）
     *
     * @param messageList 消息列表
     * @param receiverCID 消息接受者的会话 ID
     * @param nickNameMap 展示的名称
     * @param callback 消息转发后回调的信息
     */
    @Deprecated
    void combineForward(List<Message> messageList, String receiverCID, Map<String, String> nickNameMap, Callback<Message> callback);

    /**
     * 消息的转发
     *
     * @param messageList 消息列表
     * @param receiverCID 消息接受者的会话 ID
     * @param nickNameMap 展示的名称 (openid->nickname)
     * @param originalCIDNameMap 转发后，展示原会话的名称
     * @param callback 消息转发后回调的信息
     */
    void combineForward(List<Message> messageList, String receiverCID, Map<String, String> nickNameMap,
                        Map<String, ContentModel> originalCIDNameMap, Callback<Message> callback);

    /**
     * 转发消息
     * @param messageList 转发的消息列表
     * @param receiverCid 接收者的CID
     * @param callback 转发后的消息
     */
    void forwardWithTransformBatch(List<Message> messageList, String receiverCid, Callback<List<Message>> callback);
}
