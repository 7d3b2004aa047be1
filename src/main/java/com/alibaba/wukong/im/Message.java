package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.upload.UploadController;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息是用来装载内容的对象，其内容可以是文本、图片、音频、视频等多媒体自定义内容。
 */
public interface Message extends Serializable, Comparable<Message> {

    /**
     * Codes skip 2, so fromValue(2) yields UNKNOWN, as does any code not listed.
     */
    public enum MessageType {
        /** 普通消息 */
        COMMON(1),
        /** 静默消息，无提醒，没角标 */
        SILENT(3),
        /** 未知 */
        UNKNOWN(-1);

        private int type;

        MessageType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Never returns null. Unmatched codes map to UNKNOWN.
         */
        public static MessageType fromValue(int value) {
            for (MessageType type : values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * fromValue matches on these ints, so renumbering changes how existing codes decode.
     */
    public enum CreatorType {
        SELF(1),
        SYSTEM(2),
        UNKNOWN(-1);

        private int type;

        CreatorType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Any code other than 1 or 2 yields UNKNOWN.
         */
        public static CreatorType fromValue(int value) {
            for (CreatorType type : values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * fromValue matches on these ints. A code of 0 or 5 yields UNKNOWN.
     */
    public enum MessageStatus {
        OFFLINE(1),
        SENDING(2),
        SENT(3),
        DELETED(4),
        UNKNOWN(-1);

        private int type;

        MessageStatus(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Never returns null. Unmatched codes map to UNKNOWN.
         */
        public static MessageStatus fromValue(int value) {
            for (MessageStatus status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * There is no UNKNOWN member here, unlike the other enums in this interface.
     */
    public enum ReadStatus {
        UNDELIVERED(0),
        UNREAD(1),
        READ(2);

        private int type;

        ReadStatus(int type) {
            this.type = type;
        }

        /**
         * Unlisted codes fall back to UNREAD. fromValue(7) or fromValue(-1) therefore reads as
         * unread, and only 0 maps to UNDELIVERED.
         */
        public static ReadStatus fromValue(int value) {
            for (ReadStatus status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return UNREAD;
        }

        public int typeValue() {
            return type;
        }


    }

    /**
     * 本地消息唯一标识符
     */
    public String localId();

    /**
     * 获取服务器消息ID
     */
    public long messageId();

    /**
     * cid,会话ID(内部使用)
     */
    public long tag();

    /**
     * privateTag,会话ID(内部使用)
     */
    public long privateTag();

    /**
     * 消息所属会话
     *
     * @return 此消息所属会话
     */
    public Conversation conversation();

    /**
     * 修改消息所属会话
     * @param conversation 新的所属会话
     */
    void setConversation(final Conversation conversation);

    /**
     * 取消息创建时间，服务器时间标准。
     *
     * @return 消息创建时间。
     */
    public long createdAt();

    /**
     * 消息类型
     *
     * @return {@link com.alibaba.wukong.im.Message.MessageType}
     */
    public MessageType messageType();

    /**
     * 消息内容
     *
     * @return 消息内容
     */
    public MessageContent messageContent();

    /**
     * 取消息状态。
     *
     * @return 消息状态。
     */
    public MessageStatus status();

    /**
     * 发送进度: 0~100
     *
     */
    int sendProgress();

    /**
     * 获取语音合成流控制器  {@link AudioStreamController}
     *
     */
    AudioStreamController getAudioStreamController();

    /**
     * 取消息创建者类型。
     *
     * @return 创建者类型。
     */
    public CreatorType creatorType();

    /**
     * 消息发送者，如果是自己发送为^myUid^，如果是系统则未定义，不可使用，使用creatorType来判断.
     *
     * @return 发送者ID。
     */
    public long senderId();

    /**
     * 发送方对应的版本号
     */
    long senderVersion();

    /**
     * 发送消息，(异步)回调在主线程，用户收到离线消息后需要把Message对象中的Conversation更改为当前会话的Conversation对象
     * 用过New Message事件通知,那个Message的Conversation对象才是本条消息所属的正确会话对象
     *
     * @param conversation 消息发送到的会话
     * @param callback 发送后的消息实例（回调）
     */
    @Deprecated
    public void sendTo(Conversation conversation, Callback<Message> callback);

    /**
     * 发送消息，支持自定义发送头, (异步)回调在主线程，用户收到离线消息后需要把Message对象中的Conversation更改为当前会话的Conversation对象
     * 用过New Message事件通知,那个Message的Conversation对象才是本条消息所属的正确会话对象
     *
     * @param conversation 消息发送到的会话
     * @param callback 发送后的消息实例（回调）
     */
    void sendTo(Conversation conversation, SendNameAppender appender, Callback<Message> callback);


    /**
     * 点赞
     * @param conversation 消息发送到的会话
     * @param callback 发送后的消息实例（回调）
     */
    @Deprecated
    public void passSendTo(Conversation conversation, Callback<Message> callback);

    /**
     * 点赞
     * @param conversation 消息发送到的会话
     * @param appender 自定义发送头
     * @param callback 发送后的消息实例（回调）
     */
    void passSendTo(Conversation conversation, SendNameAppender appender, Callback<Message> callback);

    /**
     * 发送视频消息，(异步)回调在主线程，用户收到离线消息后需要把Message对象中的Conversation更改为当前会话的Conversation对象
     * 用过New Message事件通知,那个Message的Conversation对象才是本条消息所属的正确会话对象
     *
     * @param conversation 消息发送到的会话
     * @param callback 发送后的消息实例（回调）
     */
    @Deprecated
    public void sendToVideo(Conversation conversation, VideoCompress videoCompress, Callback<Message> callback);

    /**
     * 发送视频消息，(异步)回调在主线程，用户收到离线消息后需要把Message对象中的Conversation更改为当前会话的Conversation对象
     * 用过New Message事件通知,那个Message的Conversation对象才是本条消息所属的正确会话对象
     *
     * @param conversation 消息发送到的会话
     * @param callback 发送后的消息实例（回调）
     */
    public void sendToVideo(Conversation conversation, VideoCompress videoCompress, SendNameAppender appender, Callback<Message> callback);

    /**
     * 发送消息，自定义媒体文件上传器
     *
     * <note>音频/图片消息自定义上传器有默认实现，如果不定义使用默认实现，如果希望自定义上传器
     * 可实现{@link Uploader}在此传入</note>
     *
     * @param conversation 消息发送到的会话
     * @param uploader 自定义文件上传器
     * @param callback 发送后的消息实例（回调）
     */
    @Deprecated
    public void sendTo(Conversation conversation, Uploader uploader, Callback<Message> callback);

    /**
     * 发送消息，自定义媒体文件上传器, 同时支持自定义发送头
     *
     * <note>音频/图片消息自定义上传器有默认实现，如果不定义使用默认实现，如果希望自定义上传器
     * 可实现{@link Uploader}在此传入</note>
     *
     * @param conversation 消息发送到的会话
     * @param uploader 自定义文件上传器
     * @param callback 发送后的消息实例（回调）
     */
    public void sendTo(Conversation conversation, Uploader uploader, SendNameAppender appender, Callback<Message> callback);


    /**
     * 获取媒体文件上传、下载状态控制器
     */
    UploadController getUploadController();


    /**
     * 只在本地插入，不发送到服务器
     *
     * <note>
     * SDK会自动生成全局唯一消息ID，并自动填写发送者、发送时间等字段，可以通过消息变化监听获取消息。
     * <p>
     * 删除本地消息使用{@link #delete}接口删除。
     * </note>
     */
    void sendToLocal(Conversation conversation, Callback<Void> callback);
    
    /**
     * 只在本地插入，不发送到服务器
     *
     * <note>
     * SDK会自动生成全局唯一消息ID，并自动填写发送者、发送时间等字段，可以通过消息变化监听获取消息。
     * <p>
     * 删除本地消息使用{@link #delete}接口删除。
     * </note>
     */
    void sendToLocal(Conversation conversation, boolean isInsert, Callback<Void> callback);
    
    /**
     * 本地插入消息
     * @param conversation  消息发送到的会话
     * @param timeStamp  本地消息插入时间
     * @param callback   发送后的消息实例（回调）
     */
    void sendToLocalAtTime(Conversation conversation, long timeStamp, Callback<Void> callback);
    
    /**
     * 本地插入消息
     * @param conversation  消息发送到的会话
     * @param timeStamp  本地消息插入时间
     * @param isInsert 支持是否插入未读的透传消息
     * @param callback   发送后的消息实例（回调）
     */
    void sendToLocalAtTime(Conversation conversation, long timeStamp, boolean isInsert, Callback<Void> callback);

    /**
     * 在本地和远端删除。
     * @param callback 删除后的回调。
     */
    void delete(Callback<Void> callback);

    /**
     * 取消息拓展信息。
     *  <note>用户可以通过更新消息的拓展信息和{@link MessageChangeListener} 的接口变化监听获取到变化的信息。</note>
     * @return 拓展信息，用户存储扩展字段，如消息回复引用相关信息。
     */
    public Map<String, String> extension();

    /**
     * Looks up one extension value by key. The full map comes from extension().
     */
    public String extension(String key);

    /**
     * 更新消息拓展信息。
     *  <note>用户可以通过更新消息的拓展信息和{@link MessageChangeListener} 的接口变化监听获取到变化的信息。</note>
     * @param extensions 拓展信息，用户存储扩展字段，如消息回复引用相关信息。
     */
    public void updateExtension(Map<String, String> extensions);

    /**
     * Preferred over updatePrivateExtension, which is deprecated and points here.
     */
    void updateLocalExtension(String key, String value);

    /**
     * 更新私有拓展信息。
     *  请使用{@link #updateLocalExtension(String, String)}
     * @param key 拓展信息的key
     * @param value 拓展信息的value
     */
    @Deprecated
    void updatePrivateExtension(String key, String value);

    /**
     * Private values are read by key here. Their deprecated writer, updatePrivateExtension, defers
     * to updateLocalExtension.
     */
    public String privateExtension(String key);

    /**
     * 获取本地扩展属性
     * 本地属性是仅存在本地的一系列key-value数据。
     *
     * @return 本地属性
     */
    Map<String, String> localExtras();

    /**
     * 更新会话本地扩展属性（包括新增或更新）
     * 本地属性是仅存在本地的一系列key-value数据。
     *
     * @param extras 本地属性的新增、更新内容
     */
    void updateLocalExtras(Map<String, String> extras);

    /**
     * 更新本地扩展属性（单条更新）
     * 更新不会对原属性进行覆盖，后续到达的key会覆盖之前同名的key
     * @param extras 本地属性的新增、更新内容
     */
    void updateLocalExtrasByKeys(Map<String, String> extras);


    /**
     * 更新本地扩展属性（单条更新）
     * 更新不会对原属性进行覆盖，后续到达的key会覆盖之前同名的key
     * @param extras 本地属性的新增、更新内容
     */
    void updateLocalExtrasByKeys(Map<String, String> extras, boolean async);
    /**
     * 取消息内存缓存对象(Key-Value)
     */
    <T> T getMemoryCache(String key);

    /**
     * 存消息内存缓存对象(Key-Value)
     */
    void putMemoryCache(String key, Object value);

    /**
     * 消息设为已读，更新所属会话未读。</br>
     * <note>请在用户查看了之后再设置为已读。</note>
     */
    void read();

	/**
	 * 消息设为已读，更新所属会话未读</br>
	 * <note>请在用户查看了之后再设置为已读</note>
	 *
	 * @param sendNoticeIfP2P
	 *            是否发送已读通知给对方，仅在设置已读的消息是IM_P2P消息时有效
	 */
	void read(boolean sendNoticeIfP2P);

    /**
     * 消息是否已读，注意只有IM_P2P 消息会存在已读状态，其余类型消息的已读状态均为true
     * <note>设置为已读 {@link #read()}或接收到 {@link MessageChangeListener}
     * 数据变化通知后需要重新调用此接口，更新消息的状态。</note>
     *
     * @return 是否已读取
     */
    boolean isRead();

    /**
     * 消息是否在视野中，浏览即已读
     */
    boolean isView();

    /**
     * 我是否已读
     */
    boolean iHaveRead();

    /**
     * 群消息接收人是否都已读
     *
     * @return true：都已读；false:有未读
     */
    public boolean allReceiversRead();

    /**
     * 取消息未读数，只针对群消息有效
     *
     * @return 未读人数
     */
    int unReadCount();

    /**
     * 获取群消息未读成员列表
     * @param callback 未读成员列表（回调）
     */
    public void unreadMembers(Callback<List<MessageReceiver>> callback);

    /**
     * 比较两条消息的距离
     * @param that 比较的消息
     * @param filterType 过滤的创建者类型
     * @param callback 比较结果（回调）
     */
    void compareOffset(Message that, CreatorType filterType, Callback<Integer> callback);

    /**
     * 获取与当前消息相距指定偏移的消息
     * @param offset 偏移量
     * @param filterType 过滤的创建者类型
     * @param noDistinct 是否不去重
     * @param callback 获取到的消息（回调）
     */
    void getOffsetMessage(int offset, CreatorType filterType, boolean noDistinct, Callback<Message> callback);

    /**
     * 获取消息接收人数量
     */
    public int receiverCount();

    /**
     * 获取消息接收人ID列表
     */
    List<Long> receiverUids();

    /**
     * 获取消息本地行ID
     */
    public long getRowId();

    /**
     * 撤回消息
     * @param callback {@link Callback}
     */
    void recallMessage(Callback<Void> callback);

    /**
     * 消息撤回状态
     * @return {@link com.alibaba.wukong.im.MessageConstants.MessageRecallStatus}
     */
    int recallStatus();

    /**
     * 是否可撤回
     */
    boolean canRecall();

    /**
     * 更新消息的本地撤回状态
     */
    void updateLocalRecallStatus(int recallStatus);

    /**
     * 消息是否被 @ 我
     */
    boolean isAt();

    /**
     * 消息是否被 @ 所有人
     */
    boolean isAtAll();

    /**
     * @ 列表, open id
     * @return  Map(openId, name)
     */
    Map<Long, String> atOpenIds();

    /**
     * Returns @ entries as OpenIdExObject values, alongside the openId-to-name map from atOpenIds.
     */
    List<OpenIdExObject> atOpenIdExList();

    /**
     * 同步消息
     */
    boolean syncMessage();

    /**
     * Overload of syncMessage with a force flag.
     */
    boolean syncMessage(boolean force);

    /**
     * 获取消息屏蔽状态
     */
    int shieldStatus();

    /**
     * 设置消息屏蔽
     * @param callback 屏蔽后的回调
     */
    void shieldMessage(Callback<Void> callback);

    /**
     * 本地更新消息的屏蔽状态
     */
    void updateLocalShieldStatus(int shieldStatus);

    /**
     * 获取消息@操作者、@列表、@类型
     */
    List<AtMeStatusObject> atStatusObjects();

    /**
     * 本地更新消息的@状态
     * @param atStatusObjects @状态列表
     */
    void updateLocalAtStatus(List<AtMeStatusObject> atStatusObjects);

    /**
     * 更新私有tag
     */
    void updatePrivateTag(long tag);

    /**
     * 获取消息的最后更新未读计数的时间
     */
    long lastUpdateUnreadCount();

    /**
     * 获取单个消息的接收人列表详情
     * 您需要订阅企业信息同步服务，获取员工信息
     * @param callback 接收人列表（回调）
     */
    public void messageReceivers(Callback<List<MessageReceiver>> callback);

    /**
     * 酷应用文本、多媒体语音翻译
     * @param callback 翻译后的回调
     */
	void translateVoice(Callback<Void> callback);

    /**
     * 通知观察者导致消息变化
     */
    public void viewMessage();
}
