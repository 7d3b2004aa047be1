package com.alibaba.wukong.im;

import androidx.annotation.NonNull;

import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Handle to one chat session. Almost every mutator is asynchronous and reports through a Callback.
 * Methods whose docs say sync return their result directly.
 */
public interface Conversation extends Serializable, Comparable<Conversation> {
    /**
     * These are plain int constants, not an enum, so type() returns a raw int that callers compare
     * against these values.
     */
    class ConversationType {
        public static final int UNKNOWN = 0;
        public static final int CHAT = 1;
        public static final int GROUP = 2;
        public static final int SAFE_CHAT = 3;
        //a special conversation which is a tag of group, not real conversation
        @Deprecated
        public static final int SPECIAL = -1;
    }

    /**
     * UNKNOWN is 0 here, not -1 as in the other enums in this interface.
     */
    enum JoinValidationType {
        NONE(1), ONLY_MASTER(2), UNKNOWN(0);
        public final int value;

        private JoinValidationType(int v) {
            this.value = v;
        }

        /**
         * Linear lookup. Any unlisted code, such as 3, yields UNKNOWN instead of throwing.
         */
        public static JoinValidationType fromValue(int value) {
            for (JoinValidationType type : JoinValidationType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return JoinValidationType.UNKNOWN;
        }
    }

    enum GroupIconType {
        /**
         * 生成
         */
        AUTOMATIC(1),
        /**
         * 自定义
         */
        CUSTOM(2),
        /**
         * 企业默认
         */
        ENTERPRISE(3),
        /**
         * Sentinel for unlisted codes; for example, fromValue(4) returns it.
         */
        UNKNOWN(-1);
        public final int value;

        private GroupIconType(int v) {
            this.value = v;
        }

        public int typeValue() {
            return value;
        }

        public static GroupIconType fromValue(int value) {
            for (GroupIconType msg : GroupIconType.values()) {
                if (msg.typeValue() == value) {
                    return msg;
                }
            }
            return UNKNOWN;
        }

    }

    /**
     * The status() doc lists only codes 0 to 3, but HIDE (4) and DISBAND (5) are valid too.
     */
    enum ConversationStatus {
        NORMAL(0), QUIT(1), KICKOUT(2), OFFLINE(3), HIDE(4), DISBAND(5);

        public final int value;

        ConversationStatus(int v) {
            this.value = v;
        }

        /**
         * There is no UNKNOWN member, so an unrecognised code falls back to NORMAL. For example,
         * fromValue(9) reads as a normal conversation.
         */
        public static ConversationStatus fromValue(int value) {
            for (ConversationStatus type : ConversationStatus.values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return ConversationStatus.NORMAL;
        }

        public int typeValue() {
            return value;
        }

    }

    /**
     * TEXT is 0, so a zero code maps to TEXT rather than UNKNOWN.
     */
    enum TypingType {
        TEXT(0), IMAGE(1), AUDIO(2), VIDEO(3), UNKNOWN(-1);
        public final int value;

        TypingType(int value) {
            this.value = value;
        }

        public static TypingType fromValue(int value) {
            for (TypingType type : TypingType.values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return TypingType.UNKNOWN;
        }

        public int typeValue() {
            return value;
        }
    }

    /**
     * TYPING is 0 and CANCEL is 1. Any other code maps to UNKNOWN (-1).
     */
    enum TypingCommand {
        TYPING(0), CANCEL(1), UNKNOWN(-1);
        public final int value;

        TypingCommand(int value) {
            this.value = value;
        }

        public static TypingCommand fromValue(int value) {
            for (TypingCommand type : TypingCommand.values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return TypingCommand.UNKNOWN;
        }

        public int typeValue() {
            return value;
        }
    }

    /**
     * fetch message source type
     */
    enum ConversationSourceType {
        /**
         * force from local
         */
        FORCE_FROM_LOCAL,
        /**
         * force from server
         */
        FORCE_FROM_SERVER,
        /**
         * inbox, first from local
         */
        LOCAL_NOT_EXIST_FROM_SERVER
    }

    /**
     * String key for this conversation. groupId() is a separate numeric id.
     */
    String conversationId();

    long groupId();

    String title();

    String icon();

    /**
     * 获取index=1的头像
     * 
     * @return
     */
    String groupIcon();

    /**
     * -- 生成 {@link com.alibaba.wukong.im.Conversation.GroupIconType#AUTOMATIC}
     * -- 自定义{@link com.alibaba.wukong.im.Conversation.GroupIconType#CUSTOM}
     * -- 企业 {@link com.alibaba.wukong.im.Conversation.GroupIconType#ENTERPRISE}
     * 
     * @return
     * @see com.alibaba.wukong.im.Conversation.GroupIconType#ENTERPRISE
     */

    int groupIconType();

    /**
     * 0: 正常 1:离开 2:被踢 3:下线
     * 
     * @return
     */
    ConversationStatus status();

    long getOwnerId();

    long getPeerId();

    long getCategoryId();

    /**
     * Members arrive only through the callback. Nothing is returned synchronously.
     */
    void getMembers(Callback<List<Member>> callback);

    /**
     * Raw value from ConversationType. Compare it against those constants, not an enum.
     */
    int type();

    boolean isValid();

    /**
     * @return
     * @see com.alibaba.wukong.im.Conversation.JoinValidationType
     */
    JoinValidationType joinValidationType();

    /**
     * 修改群logo
     * 
     * @param iconMediaIdForSquare : iconType is ENTERPRISE/AUTOMATIC, or need to upload image first to get mediaid
     * @param iconType :自定义 传CUSTOM CUSTOM={@link com.alibaba.wukong.im.Conversation.GroupIconType#ENTERPRISE} or
     *            {@link com.alibaba.wukong.im.Conversation.GroupIconType#AUTOMATIC}
     * @param message : nullable
     * @param callback : can get new avatar.
     */
    void updateGroupIcon(GroupIconType iconType, String iconMediaIdForSquare, Message message,
                         Callback<GroupIconObject> callback);

    /**
     * 更新会话头像
     * 
     * @param iconMediaId
     * @param message 更新成功宿主是否需要发送
     * @param callback
     */
    void updateIcon(String iconMediaId, Message message, Callback<Void> callback);

    /**
     * 设置群昵称.
     * 
     * @param nick 为null时，表示恢复用户默认的群昵称.
     * @param message 通知群内成员群昵称修改,
     */
    @Deprecated
    void updateTitle(String nick, Message message, Callback<Void> callback);

    /**
     * 更新群主
     * 
     * @param openId
     * @param message
     * @param callback
     */
    void updateOwner(long openId, Message message, Callback<Void> callback);

    /**
     * 设置群主才能改群昵称
     * 
     * @param onlyOwnerModifiable
     * @param callback
     */
    void setOnlyOwnerModifiable(boolean onlyOwnerModifiable, Callback<Void> callback);

    /**
     * 是否只能群主能修改群昵称。
     * 
     * @return true 可以修改，false 不可以
     */
    boolean getOnlyOwnerModifiable();

    /**
     * 获取群logo修改时间
     * 
     * @return
     */
    long getLastModify();

    /**
     * 查询群子群信息
     * 
     * @param callback
     */
    void getChildren(Callback<List<Conversation>> callback);

    /**
     * 群成员总数
     * 
     * @return
     */
    int totalMembers();

    /**
     * The cap is set by updateMemberLimit, and totalMembers() gives the current count.
     */
    int getMemberLimit();

    /**
     * 设置群人数上限接口
     * 
     * @param memberLimit
     *            群人数设置为memberLimit
     * @param callback
     */
    void updateMemberLimit(int memberLimit, Callback<Void> callback);

    /**
     * 获取群显示历史的类型
     * 
     * @return 0表示显示进群前的历史消息，1表示不显示消息
     */
    int getShowHistoryType();

    /**
     * 设置群显示历史的类型
     * 
     * @param showHistoryType
     *            0表示显示进群前的历史消息，1表示不显示消息
     * @param callback
     */
    void updateShowHistoryType(int showHistoryType, Callback<Void> callback);

    /**
     * 会话置顶或取消置顶。
     * 
     * @param top
     */
    void setTop(boolean top);

    /**
     * 获取置顶时间戳
     * 
     * @return
     */
    long getTop();

    /**
     * 会话免打扰设置与取消.
     * 
     * @param enableNotification , true or false
     * @param callback
     */
    void updateNotification(boolean enableNotification, Callback<Void> callback);

    /**
     * Pin variant that reports a Long result through the callback. setTop returns nothing.
     */
    void stayOnTop(boolean isStayOnTop, Callback<Long> callback);

    /**
     * 是否开启免打扰.
     * 
     * @return
     */
    boolean isNotificationEnabled();

    long createdAt();

    /**
     * Refresh conversation from server, update conversation's title, icon, members .
     */
    void sync();

    /**
     * 打上标签.
     * 
     * @param tag .
     */
    void updateTag(long tag);

    /**
     * Same as updateTag(long), but completion is reported to the callback.
     */
    void updateTag(long tag, Callback<Void> callback);

    long tag();


    /**
     * Update conversation's publicExtension extension.
     */
    void updateExtension(Map<String, String> ext);

    void updateExtension(String key, String value);

    void updateExtension(String key, String value, Callback<Void> callback);
    /**
     * Get conversation's extension
     * @param {String} key
     */
    String extension(String key);

    /**
     * Get all local conversation's extension
     */
    Map<String, String> extension();

    /**
     * Update conversation's private extension.
     */
    void updatePrivateExtension(String key, String value);

    /**
     * Get conversation's private extension
     * @param {String} key
     */
    String privateExtension(String key);

    /**
     * Update conversation's publicExtension extension.
     * If you want to update by batch keys in MAP, you can use the method
     */
    void updateExtensionByKeys(Map<String, String> ext);

    /**
     * Same as the single-argument form, with completion reported to the callback.
     */
    void updateExtensionByKeys(Map<String, String> ext, Callback<Void> callback);

    /**
     * 
     * Update ConversationExt
     * 
     * @param ext extensions
     * @param clean true or false:
     * @param callback
     */
    void updateExtensionByKeys(Map<String, String> ext, boolean clean, Callback<Void> callback);

    /**
     * add unread count
     */
    void addUnreadCount(int count);

    /**
     * set unread count
     */
    void setUnreadCount(int count);

    void resetUnreadCount();

    /**
     * Counter changed by addUnreadCount, setUnreadCount and resetUnreadCount.
     */
    int unreadMessageCount();

    boolean isUnreadCountFromServer();

    boolean isParent();

    String getParentId();

    /**
     * sync
     */
    Message latestMessage();

    /**
     * Setter counterpart of latestMessage().
     */
    void setLastMessage(Message message);

    /**
     * Getter counterpart of updateDraftMessage.
     */
    String draftMessage();

    /**
     * sync
     */
    void updateDraftMessage(String draftMessage);

    /**
     * list users bang model
     * 
     * @param callback
     */
    void listUserBanModel(Callback<List<UserBanObject>> callback);

    /**
     * inner user set banword model.
     * 
     * @return
     */
    boolean isUserBanWords();

    /**
     * inner user model.
     * 
     * @return
     */
    boolean isBanWords();

    boolean inBanWhite();

    boolean inBanBlack();

    /**
     * Ban words in a certain group conversation when there is a sensitive word.
     * 
     * @param banWords true or false:
     * @param message token definition and token.
     * @param callback
     */
    void updateBanWords(boolean banWords, Message message, Callback<Void> callback);

    /**
     * update ban words whitelist
     * 
     * @param object
     * @param callback
     */
    void updateBanWordsWhitelist(UpdateBanWordsWhitelistObject object, Callback<Void> callback);

    /**
     * update ban words blacklist
     * 
     * @param object
     * @param callback
     */
    void updateBanWordsBlacklist(UpdateBanWordsBlacklistObject object, Callback<Void> callback);

    /**
     * 修改@所有人的类型
     *
     * @param type .
     */
    void updateAtAllType(int type, Callback<Void> callback);

    int getAtAllType();

    /**
     * 修改群等级
     * 
     * @param groupLevel
     */
    void updateGroupLevel(int groupLevel, Callback<Void> callback);

    /**
     * Value set by updateGroupLevel.
     */
    int getGroupLevel();

    /**
     * 解散群
     * 
     * @param callback
     */
    void disband(Callback<Void> callback);

    void clear(Callback<Void> callback);

    /**
     * 生成群ID
     * 
     * @param callback
     */
    void genGroupId(Callback<Long> callback);

    /**
     * 获取上一页消息列表
     * 
     * @param firstMessage 第一页消息为 null
     * @param count
     * @param callback
     */
    void listPreviousMessages(Message firstMessage, int count, Callback<List<Message>> callback);

    /**
     * Overload with an inclusive flag for the anchor firstMessage. The shorter form has no such
     * flag.
     */
    void listPreviousMessages(Message firstMessage, boolean inclusive, int count,
                              Callback<List<Message>> callback);

    /**
     * 获取下一页消息列表
     * 
     * @param lastMessage
     * @param count
     * @param callback
     */
    void listNextMessages(Message lastMessage, int count, Callback<List<Message>> callback);

    /**
     * Overload with an inclusive flag for the anchor lastMessage. The shorter form has no such
     * flag.
     */
    void listNextMessages(Message lastMessage, boolean inclusive, int count,
                          Callback<List<Message>> callback);

    /**
     * 获取上一页本地消息列表
     * 
     * @param message 第一页消息为 null
     * @param count
     * @param messageTypes 需要获取的消息类型
     * @param callback
     */
    void listPreviousLocalMessages(Message message, int count, int[] messageTypes,
                                   Callback<List<Message>> callback);

    /**
     * These overloads differ only in the trailing argument. includeAnchor controls whether the
     * anchor message is returned, and lastMessageId passes an extra message id.
     */
    void listPreviousLocalMessages(Message message, int count, int[] messageTypes, boolean includeAnchor,
                                   Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int count, int[] messageTypes, long lastMessageId,
                                   Callback<List<Message>> callback);

    /**
     * Single-type forms that mirror the int[] overloads above, taking one message type instead of
     * an array.
     */
    void listPreviousLocalMessages(Message message, int count, int messageType,
                                   Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int count, int messageType, boolean includeAnchor,
                                   Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int count, int messageType, long lastMessageId,
                                   Callback<List<Message>> callback);

    /**
     * 获取下一页本地消息列表
     * 
     * @param message 第一页消息为 null
     * @param count
     * @param messageTypes 需要获取的消息类型
     * @param callback
     */
    void listNextLocalMessages(Message message, int count, int[] messageTypes,
                               Callback<List<Message>> callback);

    /**
     * Same overload set as listPreviousLocalMessages, but paging forward from message.
     */
    void listNextLocalMessages(Message message, int count, int[] messageTypes, boolean includeAnchor,
                               Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int[] messageTypes, long lastMessageId,
                               Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int messageType,
                               Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int messageType, boolean includeAnchor,
                               Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int messageType, long lastMessageId,
                               Callback<List<Message>> callback);

    /**
     * 退出群
     * 
     * @param message
     * @param callback
     */
    void quit(Message message, Callback<Void> callback);

    /**
     * Takes the same arguments as quit.
     */
    void quitSilent(Message message, Callback<Void> callback);

    /**
     * 本地移除，退出群调用，用于本地手动删除conversation
     */
    void remove();

    void removeAndClearMessage();

    /**
     * 下一页消息包括锚点消息
     */
    void listNextMessagesAroundAnchor(Message firstMessage, boolean includeAnchor, int count,
                            Callback<List<Message>> callback);

    /**
     * 上一页消息包括锚点消息
     */
    void listPreviousMessagesAroundAnchor(Message lastMessage, boolean includeAnchor, int count,
                                Callback<List<Message>> callback);

    /**
     * 修改某个指定 user role
     * 
     * @param openIds 指定某些人的 user id
     * @param role 将这些人设置为user role
     * @param callback
     */
    void updateMemberRoles(List<Long> openIds, List<Message> comments, Member.RoleType role,
                           Callback<Void> callback);

    /**
     * set alert sound uri string
     * 
     * @param soundUri
     */
    void updateNotificationSound(String soundUri);

    /**
     * Returns the sound uri set by updateNotificationSound.
     */
    String notificationSound();

    /**
     * set local extra: tag autoSyncToServer
     * 
     * @param key
     * @param value
     */
    void updateLocalExtras(String key, String value);

    /**
     * batch set local extra
     * 
     * @param extras
     */
    void updateLocalExtras(Map<String, String> extras);

    /**
     * batch set local extra if not exist
     * 
     * @param extras
     */
    void updateLocalExtrasByKeys(Map<String, String> extras);

    /**
     * get local extra
     * 
     * @return
     */
    Map<String, String> localExtras();

    /**
     * The two-argument overload below drops the byMsgId flag.
     */
    void getMessage(long messageId, boolean byMsgId, Callback<Message> callback);

    void getMessage(long messageId, Callback<Message> callback);

    /**
     * fromMessage must not be null here, unlike the paging methods, where a null anchor requests
     * the first page. orderDesc sets the direction.
     */
    void listLocalMessages(@NonNull Message fromMessage, int count, int[] messageTypes, boolean orderDesc,
                           long timeMillis, Callback<List<Message>> callback);

    void removeLocalPreviousMessages(Message message);

    void hide();

    /**
     * @param command
     * @param type always be {@link TypingType#TEXT}
     */
    void sendTypingEvent(TypingCommand commad, TypingType type);

    void updateToVisible();

    void forceRemoveFromLocal(Callback<Void> callback);

    /**
     * is searchable by mobile or nick
     *
     * @return
     */
    boolean titleSearchable();

    /**
     * is searchable by group number
     *
     * @return
     */
    boolean groupIdSearchable();

    /**
     * is valid conversation and visiable
     *
     * @return
     */
    boolean isVisible();

    /**
     * search conversation in local when callback is null, others search in remote and callback
     * @param titleSearchable
     * @param groupIdSearchable
     * @param callback
     */
    void updateSearchable(Callback<Void> callback, boolean titleSearchable,  boolean groupIdSearchable );

    void updateJoinValidationType( JoinValidationType type,Callback<Void> callback);

    long banWordsTime();
    /**
     * 按内容查询本地消息
     *
     * @param message
     * @param count
     * @param messageTypes
     * @param callback
     */
    void listLocalMsgByContent(Message message, int count, int [] messageTypes, Callback<List<Message>> callback);

    /**
     * 是否有at我未读消息
     * 本地有未读at我消息 或sdk收到未拉取的at我消息 返回true
     * @return
     */
    @Deprecated
    boolean hasUnreadAtMeMessage();

    /**
     * 如果在外部再给会话一个状态，通过本接口给使用者重新排序
     */
    @Deprecated
    void updateAtMeStatus(boolean remove);

    /**
     * 关联当前会话主blob id
     * 
     * @param cid
     */
    void setCid(String cid);
}
