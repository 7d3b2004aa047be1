package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *
 * ConversationService interface
 */
public interface ConversationService {

    /**
     *
     * Fetches {@link Conversation}s by conversationId
     *
     * @param callback for async result
     * @param conversationIds conversation ids to be fetched
     */
    void getConversations(Callback<List<Conversation>> callback,
                                  List<String> conversationIds);

    /**
     * Variant of the two-argument getConversations that also takes a ConversationSourceType.
     */
    void getConversations(Callback<List<Conversation>> callback, List<String> conversationIds, Conversation.ConversationSourceType sourceType);

    /**
     * Fetches {@link Conversation}s by conversationId from local storage
     * @param callback callback
     * @param conversationIds conversationIds
     */
    void getLocalConversations(Callback<List<Conversation>> callback,
                                    Collection<String> conversationIds);



    /**
     *
     * Fetches {@link Conversation}s by conversationId together with their parent conversations
     *
     * result will be callback {@link Callback#onSuccess(Object)}
     *
     * @param conversationIds conversation ids to be fetched
     * @param callback for async result
     */
    void getConversationsAndParent(
            List<String> conversationIds, Callback<List<Conversation>> callback);

    /**
     * list recent conversations, offset and count are used for
     * pagination, which should start from 0
     *
     * @param offset index offset
     * @param count  item count expect to fetch
     */
    void listConversations(Callback<List<Conversation>> callback, int offset, int count);

    /**
     *  获取本地的会话列表
     * @param count 拉取的会话数量
     * @param callback 成功会返回会话列表
     */
    void getLocalConversations(int count,Callback<List<Conversation>> callback);

    /**
     * get group conversation list, offset => 0
     *
     * @param count  item count expect to fetch
     */
    void listLocalGroupConversations(Callback<List<Conversation>> callback, int count);

    /**
     *
     * hide a conversation and all messages by conversationId, other user
     * will continue to receive message
     *
     * @param callback for async result
     * @param conversationIds conversation ids to be hidden
     */
    void hideConversations(Callback<Void> callback, String... conversationIds);

    /**
     *
     * remove a conversation and all messages
     *
     * @param callback for async result
     * @param conversationIds conversation ids to be removed
     */
    void removeConversations(Callback<Void> callback, String... conversationIds);

    /**
     *
     * Creates an empty {@link Conversation} object for mock message
     *
     * @param conversationId conversation id
     * @return conversation client executable object
     */
    Conversation mockConversation(String conversationId);

    /**
     *
     * Builds {@link Conversation} from {@link ConversationModel}
     *
     * @param conversation conversation model
     * @return conversation client executable object
     */
    Conversation buildConversation(ConversationModel conversation);

    /**
     * Listeners receive conversation events. Pass the same instance to removeConversationListener
     * to stop them.
     */
    void addConversationListener(ConversationListener listener);

    /**
     * Takes the instance that was passed to addConversationListener.
     */
    void removeConversationListener(ConversationListener listener);

    /**
     * Registers a listener for property changes. Subclasses of ConversationChangeListener override
     * only the callbacks they need.
     */
    void addConversationChangeListener(ConversationChangeListener listener);

    /**
     * Takes the instance that was passed to addConversationChangeListener.
     */
    void removeConversationChangeListener(ConversationChangeListener listener);

    /**
     * Filters are stored under a string key, and removal goes by that key rather than by the
     * filter instance.
     */
    void addConversationReceiveFilter(String key, OnConversationReceiveFilter filter);

    /**
     * Takes the same key that was given to addConversationReceiveFilter.
     */
    void removeConversationReceiveFilter(String key);

    /**
     * remove all conversations which are not active to save memory
     */
    void clearInactiveConversations(Callback<Void> callback);

    /**
     * Takes a conversation id rather than a Conversation object.
     */
    void setCurrentConversationId(String conversationId);

    //==================================conversation management===========================================

    /**
     *
     * 创建会话
     *
     * @param callback callback object
     * @param message  invitation message
     * @param tag      chat or msg
     * @param openIds  list of openid to participant
     */
    void createConversation(Callback<Conversation> callback, String title, String icon, Message message, int typeMask, long tag, Map<String, String> extension, int groupLevel, int memberLimit, Long... openIds);

    /**
     * Omits the groupLevel and memberLimit arguments of the fullest overload.
     */
    void createConversation(Callback<Conversation> callback, String title, String icon, Message message, int typeMask, long tag, Map<String, String> extension, Long... openIds);

    /**
     * Omits tag and extension as well as groupLevel and memberLimit.
     */
    void createConversation(Callback<Conversation> callback, String title, String icon, Message message, int typeMask, Long... openIds);

    /**
     *
     * 根据参数创建会话
     */
    void createConversation(Callback<Conversation> callback,CreateConversationParams params);
    /**
     *
     * Add openIds to conversation
     *
     * result will be callback {@link Callback#onSuccess(Object)}
     *
     * @param callback      for async result
     * @param conversationId conversation to invite
     * @param message       verification message ,nullable
     * @param openIds       user openIds to be invited
     */
    void addMembers(Callback<List<Long>> callback, String conversationId, Message message, Long... openIds);

    /**
     * Unlike addMembers, this takes a list of messages and an int leaveMessage instead of a single
     * message.
     */
    void addMembersV2(Callback<List<Long>> callback, String conversationId, int leaveMessage, List<Message> messages, Long... openIds);

    /**
     *
     * Remove openIds from conversation
     *
     * result will be callback {@link Callback#onSuccess(Object)}
     *
     * @param callback      for async result
     * @param conversationId conversation to remove
     * @param openIds       user openIds to remove
     */
    void removeMembers(Callback<List<Long>> callback, String conversationId, Message message, Long... openIds);

    /**
     * Takes no callback, so the caller gets no completion or failure signal.
     */
    void resetAllUnreadCount();

    /**
     * total is an int member count for the given conversation.
     */
    void updateTotalMembers(String conversationId, int total);

    /**
     *
     * 同步群或讨论组信息
     */
    void syncConversationProperties(Callback<Conversation> callback, String conversationId);

    /**
     * fetch conversation by conversationId
     *
     */
    void getConversation(Callback<Conversation> callback, String conversationId);

    /**
     * The result is returned as a String through the callback. The final modifier on an interface
     * parameter does not bind implementers.
     */
    void generateGroupIcon(List<Long> openIds, final Callback<String> callback);

    /**
     * 列出一组会话的头像
     * @param conversationIds 会话ID 列表
     * @param callback  操作结果，返回会话ID和头像的键值对
     */
    void listGroupIcons(List<String> conversationIds, Callback<Map<String,String>> callback);

    /**
     * list group conversation which is created by operator
     *
     * @param callback callback object
     * @param limit    item count expect to fetch
     */
    void listOwnGroup(Callback<List<Conversation>> callback, int limit);

    /**
     *
     * list group conversation which is created by operator
     *
     * @param limit    item count expect to fetch
     * @param callback Callback with list of conversations
     */
    @Deprecated()
    void listOwnGroup(int limit, final Callback<List<Conversation>> callback);

    /**
     * get number of unread messages, ignore muted messages if need to
     */
    void getTotalUnreadCount(Callback<Integer> callback, boolean ignoreMuted);

    /**
     *
     * find conversation by conversationId
     *
     * result will be callback {@link Callback#onSuccess(Object)}
     *
     * @param callback callback object
     * @param conversationId    conversation id to be fetched
     * @param andSync          true will sync conversation data
     */
    void getConversation(Callback<Conversation> callback, String conversationId, boolean andSync);

    /**
     * Adds a ConversationSourceType to the andSync overload.
     */
    void getConversation(Callback<Conversation> callback, String conversationId, boolean andSync, Conversation.ConversationSourceType sourceType);


    /**
     *
     * list members by offset and count (offset should start from 0)
     *
     * result will be callback {@link Callback#onSuccess(Object)}
     *
     * @param callback callback object
     * @param conversationId conversation id
     * @param offset   index offset
     * @param count    count to be fetched
     */
    void listMembers(Callback<List<Member>>callback,String conversationId, int offset,int count);


    /**
     * Deprecated. verifyQRCode below has the same parameter types and callback type.
     */
    @Deprecated
    void verifyCode(Callback<ConversationCard> callback, final String strDataBuffer);

    void verifyQRCode(Callback<ConversationCard> callback, final String strDataBuffer);

    /**
     *
     * 获取群认证二维码
     */
    void getQRCode(Callback<CodeInfo> callback, String groupId);

    /**
     *
     * 获取群认证二维码
     */
    @Deprecated
    void getCode(Callback<CodeInfo> callback, String groupId);

    /**
     *
     * 通过二维码获取群会话信息
     */
    void verifyCodeV2(Callback<ConversationCard> callback, VerifyModel codeInfo);

    /**
     *
     * 通过二维码申请入群
     * @param conversationId 会话Id
     * @param applyReason 申请原因
     * @param invitedBy 邀请人的openId
     * @param targetBy 邀请任务的targetId
     */
    void applyJoinGroup(String conversationId, String applyReason, long invitedBy, int channelType, String targetBy, Callback<Void> callback);

    /**
     *
     * 通过二维码申请入群
     * @param applyReason 申请原因
     * @param invitedBy 邀请人的openId
     */
    @Deprecated
    void applyJoinGroup(String conversationId, String applyReason, long invitedBy, String targetBy, Callback<Void> callback);

    /**
     *
     * 审核入群申请
     * @param conversationId 会话Id
     * @param applyId 申请人的openId
     */
    void auditJoinGroup(String conversationId, long applyId, Message message, Callback<Void> callback);

    /**
     *
     * 删除群的入群验证
     * @param conversationId 会话id
     * @param applyId 申请人的openId
     */
    void deleteJoinGroup(final String conversationId, long applyId, final Callback<Void> callback);

    /**
     *
     * 查找群入群验证列表
     */
    void listJoinGroupValidation(long cursorMsgId, int direction, Callback<List<FetchJoinGroupValidationModel>> callback);

    /**
     *
     * 清除owner未处理的验证信息
     * @param applyId 申请人的openId
     */
    void cleanJoinGroupValidationByOwner(long applyId, Callback<Void> callback);

    /**
     *
     * 查询最近是否提交过入群验证信息
     * @param conversationId 会话Id
     */
    void hasApplyJoinGroupRecently(String conversationId, String targetId, Callback<Boolean> callback);

}
