/*
 * Represents one chat message, holding its local and server-side state and running its send,
 * forward, read, recall, shield, delete and local-update operations. Sending checks the input in
 * checkParams, then starts an IMTask on the message RPC executor that picks a send path in
 * doSendByMsgType; its onAfterRpc stores the returned message in the message cache, sets it as the
 * conversation's last message and records success or failure metrics. Ids that
 * IMUtils.isMessageOffline accepts are sent; other ids are forwarded, and a forward that fails
 * with 130001 or 130011 sends a fresh copy instead. Local-only updates check login, then post work
 * to executors that write through ModuleCenterV1's caches. A static MessageHooker, when set, is
 * called through doAfter before messages are saved or synced.
 */
package com.alibaba.wukong.im.message;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.AudioStreamController;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageHooker;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.im.VideoCompress;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.utils.ConcurrentHashMapEx;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.upload.UploadController;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.protocol.android.log.PerfLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message
 */
public class MessageImpl implements Message {

    /**
     * Log tag for the TraceUtil.infoOnce calls in the video-compress path and in read.
     */
    private static final String TAG = "MessageImpl";
    /**
     * Default recall window: 24 * 60 * 60 * 1000 = 86,400,000 ms. canRecall uses a positive cloud
     * setting in seconds in its place.
     */
    private static final long RECALL_LIMIT_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Maps the int codes kept in mViewStatus. isView and viewMessage compare that field against
     * VIEW.typeValue(), which is 2.
     */
    public enum ViewStatus {
        OUT_VIEW(1),
        VIEW(2);
        private int type;

        private ViewStatus(int type) {
            this.type = type;
        }

        /**
         * Linear search over values(). An unknown code such as 0 or 3 falls back to OUT_VIEW, so
         * the result is never null.
         */
        public static ViewStatus fromValue(int type) {
            ViewStatus[] statuses = ViewStatus.values();
            for (ViewStatus status : statuses) {
                if (status.typeValue() == type) {
                    return status;
                }
            }
            return OUT_VIEW;
        }

        public int typeValue() {
            return type;
        }
    }


    /**
     * 普通消息。
     */
    public static final int FLAG_NORMAL = 0x00;

    /**
     * 屏蔽消息。
     */
    public static final int FLAG_SHIELD = 0x01;


    //标记：种子消息
    public static final int FLAG_IS_FIRST = 0x01;
    //标记：此消息之前有缺口
    public static final int FLAG_HAS_GAP_BEFORE = 0x02;
    //标记：此消息之后有缺口
    public static final int FLAG_HAS_GAP_AFTER = 0x04;
    //标记：补偿消息
    public static final int FLAG_COMPENSATE = 0x08;
    public static final String EXTENSION_KEY_SENDER_NAME = "sender_name";
    /**
     * Fixed serial version. The fields marked transient (upload controller, audio controller,
     * statSize) are left out of serialization.
     */
    private static final long serialVersionUID = 7113016418373461228L;
    /**
     * Source of the cid for every cache write below, and the first test in equals. setConversation
     * only assigns ConversationImpl instances.
     */
    ConversationImpl mConversation;
    Message.CreatorType mCreatorType;
    //row id
    long mRowId = -1;
    /**
     * Empty by default. equals only matches on localId when this value is non-empty.
     */
    String mLocalId = "";
    CopyOnWriteArrayList<OpenIdExObject> mAtOpenIdExObjectList;
    /**
     * Keys are user ids. isAt looks for the current uid, isAtAll looks for key 10, and
     * initAtStatus builds one status object per non-null key.
     */
    Map<Long, String> mAtOpenIds;
    //@Me状态
    CopyOnWriteArrayList<AtMeStatusObject> mAtMeStatusObjects;
    //存于客户端的自定义扩展数据
    ConcurrentHashMap<String, String> mLocalExtras;
    //应用自定义数据
    ConcurrentHashMap<String, String> mExtension;
    //private-tag(服务端)
    long mPrivateTag;
    //private-ext(服务端)
    ConcurrentHashMap<String, String> mPrivateExtension;
    //备份字段(服务端)
    long mTag;
    //messageId(服务端)
    long mMid;
    //发送方uid
    long mSenderId;
    String senderName;
    /**
     * The forward fallback copy sets this equal to its new mCreatedAt.
     */
    long mLastModify;
    //创建时间
    long mCreatedAt;
    //发消息的时间，客户端时间，用于撤回时间校验
    long mSentLocalTime;
    //消息类型
    Message.MessageType mMessageType;
    //消息状态
    Message.MessageStatus mMessageStatus = MessageStatus.OFFLINE;
    //消息内容
    MessageContent mMessageContent;
    //是否已读（接收方）
    boolean mIsRead;

    //读回执：未读人数，0表示全部已读
    int mUnreadCount;
    //读回执：接收者总数
    int mTotalCount;
    //接受者uid列表
    List<Long> mReceiverUids;
    //发送方version
    long mSenderVersion;
    //最近一次更新unreadCount的时间戳，毫秒
    long mLastUpdateUnreadCount;

    /**
     * Created lazily by putMemoryCache. getMemoryCache returns null for every key until then.
     */
    ConcurrentHashMap<String, Object> mMemoryCache;
    /**
     * Transient, so it does not survive serialization; getUploadController returns it as is.
     */
    transient UploadController mUploadController;
    /**
     * Transient audio stream controller returned by getAudioStreamController. The forward fallback
     * copy clears it so the copy does not share it.
     */
    transient AudioStreamControllerImpl mController;
    List<Long> mExcludeUids;
    // 用于发送性能统计的大小
    transient int statSize;
    //发送进度
    int mSendProgress = 0;
    /**
     * Set from sendMsg's pass flag inside the RPC task, just before doSendByMsgType runs. Only
     * passSendTo passes true.
     */
    boolean mPassMode = false;
    /**
     * 消息标记位，见 FLAG_*
     */
    public int mFlag;

    //撤回状态
    int mRecallStatus;
    int mPriority;
    XPNInfo mXPNInfo;
    int mViewStatus;
    /**
     * A value of 1 makes read() return early. updateLocalShieldStatus skips the write when the
     * requested value already equals this field.
     */
    int mShieldStatus;
    int mTemplateId;
    /**
     * Static, so one hooker is shared by every instance. doAfter does nothing while this is null.
     */
    static MessageHooker sMessageHooker;

    /**
     * Kept protected so callers go through newInstance.
     */
    @Deprecated
    protected MessageImpl() {
    }

    /**
     * Creates a new instance of MessageImpl
     *
     * @return A new empty message.
     */
    public static MessageImpl newInstance() {

        return new MessageImpl();
    }

    /**
     * Null-safe bit test on FLAG_IS_FIRST. For example, mFlag 0x03 returns true and 0x06 returns
     * false.
     */
    public static boolean isEarliest(MessageImpl message) {

        if (message != null && (message.mFlag & FLAG_IS_FIRST) != 0) {
            return true;
        }
        return false;

    }

    /**
     * Runs the hooker, then saves the message only when its creator type is SELF, both as a cache
     * entry and as the conversation's last message. A WKException from either write is logged and
     * not rethrown.
     */
    static void checkAndSave(final MessageImpl message, final String cid) {

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            message.doAfter();
            if (message.creatorType() == Message.CreatorType.SELF) {
                ModuleCenterV1.getInstance().getMessageCache().insert(cid, message);
                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, message);
            }
        } catch (WKException e) {
            trace.error("[API] save msg err");
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * Hands this message to the static hooker, if one is set. Callers run it before a message is
     * saved or synced so the hooker sees it first.
     */
    protected void doAfter() {

        if (null != sMessageHooker) {
            sMessageHooker.doAfter(this);
        }
    }

    /**
     * 比较是否相同的消息：同一会话中 messageId 相同，或发送者相同且 localId 相同。
     *
     * @param object The object to compare this instance with.
     * @return true if the specified object is the same message as this one, otherwise false.
     */
    @Override
    public final boolean equals(Object object) {

        // The instanceof test already rejects null, so the explicit null check only returns false
        // sooner.
        if (object == null || !(object instanceof MessageImpl)) {
            return false;
        }
        if (object == this) {
            return true;
        }
        MessageImpl that = (MessageImpl) object;
        // Two messages are the same when they share a conversation and either their mid values
        // match or their sender matches together with a non-empty localId. For example, mids -5
        // and 1001 from the same sender with localId "abc" are equal. A null mConversation on this
        // side always gives false.
        if (mConversation != null && mConversation.equals(that.mConversation) &&
                (that.mMid == mMid || (that.mSenderId == mSenderId && !TextUtils.isEmpty(mLocalId) && mLocalId.equals(that.mLocalId)))) {
            return true;
        }
        return false;
    }

    /**
     * Compares this instance with the specified object and indicates if the sort order is less, equal,
     * or greater.
     *
     * @param another The object to compare this instance with.
     * @return An int &lt; 0 if this instance is less than the specified object, 0 if they
     * are equal, otherwise &gt; 0.
     */
    @Override
    public final int compareTo(Message another) {

        // A null argument sorts before this message.
        if (another == null) {
            return 1;
        }
        // Ordered by mCreatedAt. The long difference is reduced to its sign rather than cast to
        // int, so large gaps keep their sign: 1000 vs 2500 gives -1500 and returns -1.
        long result = mCreatedAt - another.createdAt();
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }

    /**
     * Checks, in this order, that the conversation is non-null, that its cid is non-empty and it
     * is valid, that content is present and that the user is logged in. Each failure except the
     * login one reports 101002 through the callback; every failure records commitRateFail and
     * returns false. A login failure is reported only through IMUtils.isLogin, which receives the
     * callback.
     */
    private boolean checkParams(final Conversation conversation, final Callback<Message> callback, final long start) {

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            if (conversation == null) {
                trace.error("[API] Param conv null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is empty");
                // Content may still be null at this point, so -1 is used as the type for metrics.
                commitRateFail(mMessageContent == null ? -1 : mMessageContent.type(), "101002", "PARAMETER_ERR", mMid, start);
                return false;
            }
            final String cid = conversation.conversationId();
            trace.info("[API] sendMsg, " + mMid + " cid=" + cid);
            if (TextUtils.isEmpty(cid) || ConversationImpl.isInvalid(conversation)) {
                trace.error("[API] Param cid null or conv status err " + conversation.status());
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is invalid");
                commitRateFail(mMessageContent == null ? -1 : mMessageContent.type(), "101002", "PARAMETER_ERR", mMid, start);
                return false;
            }

            //判断消息规范，Content是否为null？
            if (mMessageContent == null) {
                trace.error("[API] Param msg content null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message has no messageContent");
                commitRateFail(-1, "101002", "PARAMETER_ERR", mMid, start);
                return false;
            }

            if (!IMUtils.isLogin(callback)) {
                commitRateFail(mMessageContent.type(), "101004", "NOT_LOGIN_ERR", mMid, start);
                return false;
            }
            return true;
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * Ends the timer with the message type attached as the msgType metric.
     */
    final void endStatistics(StatisticsTools.TimingStatistics timer, int msgType) {

        Map<String, String> metricsMap = new HashMap<String, String>();
        metricsMap.put("msgType", String.valueOf(msgType));
        timer.end(metricsMap);

    }

    /**
     * The perf access log is written only when a positive start time was passed. The success rate
     * is always recorded, keyed by type.
     */
    final void commitRateSuccess(int msgType, long startRpc) {

        if (startRpc > 0) {
            PerfLogger.logAccess("_/r/IDLSend/send_" + msgType, SystemClock.elapsedRealtime() - startRpc, statSize, true, "200");
        }
        StatisticsTools.commitRateSuccess("SendMsg", String.valueOf(msgType));
    }

    /**
     * Failures with the listed codes are skipped entirely, with no perf log, alarm or rate. For
     * other codes, a perf access log is written when start > 0, an alarm with subtype 202 is
     * raised only while WKManager reports a connection, and the failure rate is then always
     * recorded. forwardMsg passes 0 to checkParams, so its parameter errors skip the perf log.
     */
    final void commitRateFail(int msgType, String errorCode, String errorMessage, long msgId, long start) {
        // 以下错误码导致的发送失败不做统计
        if ("101008".equals(errorCode) || "101010".equals(errorCode) || "130015".equals(errorCode)
                || "130100".equals(errorCode) || "130101".equals(errorCode)) {
            return;
        }
        if (start > 0) {
            long sendTime = SystemClock.elapsedRealtime();
            PerfLogger.logAccess("_/r/IDLSend/send_" + msgType, sendTime - start, statSize, false, errorCode);
        }
        if (WKManager.isConnected()) {//网络正常
            Map<String, String> errorMetrics = new HashMap<String, String>();
            errorMetrics.put("msgId", "" + msgId);
            errorMetrics.put("errCode", errorCode);
            errorMetrics.put("errDesc", errorMessage);
            errorMetrics.put("cType", String.valueOf(msgType));
            WKAlarm alarm = new WKAlarm();
            alarm.moduleName = "im";
            alarm.extra = errorMetrics;
            alarm.subtype = 202;
            alarm.desc = "消息发送失败（网络正常）";
            AnalyticsService.getInstance().alarm(alarm);
        }
        StatisticsTools.commitRateFailure("SendMsg", String.valueOf(msgType), errorCode, "");
    }

    //按消息类型选择发送方式
    final void doSendByMsgType(final String cid, final VideoCompress videoCompress, final Uploader uploader,
                               final Callback<MessageImpl> callback) {
        // checkParams has already rejected null content, so the type can be read without a null
        // check here.
        int type = mMessageContent.type();
        switch (type) {
            case 1:
                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(this, callback);
                break;
            case 2: {
                // When the conversation has an AsyncCallbackTaskQueue, the media send is added to
                // it as a task tagged with mMid and runs when the queue calls it. Without a queue,
                // the send starts at once with the original callback.
                AsyncCallbackTaskQueue queue = AsyncCallbackTaskQueue.getQueue(cid);
                if (queue != null) {
                    queue.addTask(new AsyncCallbackTaskQueue.Task(callback, mMid) {

                        @Override
                        public void run(Callback<MessageImpl> taskCallback) {
                            MessageMediaSender.execute(MessageImpl.this, uploader, taskCallback);
                        }
                    });
                } else {
                    MessageMediaSender.execute(this, uploader, callback);
                }
                break;
            }
            case 3:
            case 4:
            case 102:
            case 104:
            case 500:
            case 501:
            case 503:
            case 504:
                // These types share the plain media path through MessageMediaSender with the
                // caller's uploader.
                MessageMediaSender.execute(this, uploader, callback);
                break;
            case 103:
                MessageMediaSender.executeVideoMsgSend(this, callback);
                break;
            case 202:
                // Compression runs before the send when a compressor is given. Error 101021 is
                // passed on unchanged and every other error becomes 101020 COMPRESS_FAILED.
                // Progress events are ignored.
                if (videoCompress != null) {
                    TraceUtil.infoOnce(TAG, "[VideoCompress] start");
                    videoCompress.compress(this, new Callback<MessageContent.CommonVideoContent>() {

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            TraceUtil.infoOnce(TAG, "[VideoCompress] exception errorCode:" + errorCode + " errorMsg:" + errorMessage);
                            if (callback != null) {
                                if ("101021".equals(errorCode)) {
                                    callback.onException(errorCode, errorMessage);
                                } else {
                                    callback.onException("101020", "COMPRESS_FAILED");
                                }
                            }
                        }

                        @Override
                        public void onSuccess(MessageContent.CommonVideoContent content) {
                            TraceUtil.infoOnce(TAG, "[VideoCompress] success");
                            // The compressed content replaces mMessageContent before sending, so
                            // the send and the later metrics see the new content.
                            mMessageContent = content;
                            MessageMediaSender.executeVideoMsgSend(MessageImpl.this, callback);
                        }

                        @Override
                        public void onProgress(MessageContent.CommonVideoContent content, int progress) {
                        }
                    });
                } else {
                    TraceUtil.infoOnce(TAG, "[VideoCompress] not need");
                    MessageMediaSender.executeVideoMsgSend(this, callback);
                }
                break;
            case 400:
                MessageMediaSender.executeMailMsgSend(this, uploader, callback);
                break;
            // Unlisted types take the same plain RPC send as type 1.
            default:
                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(this, callback);
                break;
        }
    }

    /**
     * Shared send path for sendTo, sendToVideo and passSendTo. At-status entries are built before
     * validation, and the elapsed-time start is taken so that parameter failures can also be
     * logged with a duration.
     */
    private void sendMsg(final Conversation conversation, final boolean pass, final VideoCompress videoCompress,
                         final Uploader uploader, final SendNameAppender nameAppender,
                         final Callback<Message> callback) {
        initAtStatus();
        final long start = SystemClock.elapsedRealtime();
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            if (!checkParams(conversation, callback, start)) {
                return;
            }
            final String cid = conversation.conversationId();

            // mMid is captured before the RPC so failure metrics carry this message's own id
            // rather than any id the RPC returns.
            final long localId = mMid;
            final MessageImpl[] resultMessage = new MessageImpl[1];
            final StatisticsTools.TimingStatistics timer = StatisticsTools.getTimingStatistics("SendMsg");
            timer.start();
            final long startRpc = SystemClock.elapsedRealtime();
            new IMTask<Void, MessageImpl>(callback, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<MessageImpl> callback) {

                    mPassMode = pass;
                    // The conversation is attached inside the task, so it is set just before the
                    // send starts rather than at call time.
                    setConversation(conversation);
                    doSendByMsgType(cid, videoCompress, uploader, callback);
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {

                    WKTrace trace = null;
                    try {
                        trace = TraceUtil.startTrace("[TAG] Msg");
                        // Success needs both the flag and a returned message. The returned message
                        // is stamped with wall-clock time so canRecall can measure the recall
                        // window from it.
                        if (result.mIsSuccess && result.mRpcResult != null) {
                            resultMessage[0] = result.mRpcResult;
                            trace.info("[API] Rpc send msg " + result.mRpcResult.messageId() + " suc,t=" + result.mRpcResult.createdAt());
                            long currentTime = System.currentTimeMillis();
                            result.mRpcResult.mSentLocalTime = currentTime;
                            //记录更新的时间戳
                            result.mRpcResult.mLastUpdateUnreadCount = IMUtils.currentTime();
                            // The message is inserted before it is made the conversation's last
                            // message. A WKException from either write is logged, and the metrics
                            // below still run.
                            ModuleCenterV1.getInstance().getMessageCache().insert(cid, result.mRpcResult);
                            ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, result.mRpcResult);
                            commitRateSuccess(result.mRpcResult.messageContent().type(), start);
                        } else {
                            //服务器性能监控
                            commitRateFail(mMessageContent.type(), result.mErrCode, result.mErrDesc, localId, startRpc);
                        }

                    } catch (WKException e) {
                        trace.error("[API] save msg err");
                    } finally {
                        TraceUtil.endTrace(trace);
                    }
                    // The timer ends on both success and failure, after the trace is closed, and
                    // uses the current content type.
                    endStatistics(timer, mMessageContent.type());
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    /**
     * Appends one AtMeStatusObject with readStatus 1 for each non-null key in mAtOpenIds, creating
     * the list on first need. Earlier entries are not cleared, so each send or forward call adds a
     * fresh set.
     */
    private void initAtStatus() {

        if (mAtOpenIds != null && !mAtOpenIds.isEmpty()) {
            Set<Long> list = mAtOpenIds.keySet();
            for (Long openId : list) {
                if (openId == null) {
                    continue;
                }
                if (mAtMeStatusObjects == null) {
                    mAtMeStatusObjects = new CopyOnWriteArrayList<AtMeStatusObject>();
                }
                AtMeStatusObject atMeStatus = new AtMeStatusObject();
                atMeStatus.openId = openId;
                atMeStatus.readStatus = 1;
                mAtMeStatusObjects.add(atMeStatus);
            }
        }
    }

    private IMContext getIMContext() {

        return IMContext.getInstance();
    }

    /**
     * Forwards an existing message to a conversation. It passes 0 as the start time, so parameter
     * failures record no perf duration. On success the forwarded result is cached just as in
     * sendMsg.
     */
    private void forwardMsg(final Conversation conversation, final SendNameAppender nameAppender, final Callback<Message> callback) {
        initAtStatus();
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            if (!checkParams(conversation, callback, 0)) {
                return;
            }
            final String cid = conversation.conversationId();
            //转发单聊/群聊
            final StatisticsTools.TimingStatistics timer = StatisticsTools.getTimingStatistics("ForwardMsg");

            timer.start();
            new IMTask<Void, MessageImpl>(callback, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {

                    WKTrace trace = null;
                    try {
                        trace = TraceUtil.startTrace("[TAG] Msg");
                        // A success with a null result skips the cache writes but still ends the
                        // timer.
                        if (result.mIsSuccess) {
                            if (result.mRpcResult != null) {
                                trace.info("[API] Rpc forward msg " + result.mRpcResult.messageId() + " suc,t=" + result.mRpcResult.createdAt());
                                long time = System.currentTimeMillis();
                                result.mRpcResult.mSentLocalTime = time;
                                //记录更新的时间戳
                                result.mRpcResult.mLastUpdateUnreadCount = IMUtils.currentTime();
                                ModuleCenterV1.getInstance().getMessageCache().insert(cid, result.mRpcResult);
                                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, result.mRpcResult);

                            }
                        } else {
                            // With error 130001 or 130011, the content is copied into a new
                            // message: a new sequence id gives a uuid localId and the negated id
                            // as mMid, the sender becomes the current uid, and the status becomes
                            // OFFLINE. It is then sent through sendMsg with the same callback and
                            // without pass mode, compressor or uploader.
                            if ("130001".equals(result.mErrCode) || "130011".equals(result.mErrCode)) {
                                //转发作为新消息发给对方
                                MessageImpl newMsg = MessageImpl.newInstance();
                                MessageConverterImpl.copyMessage(MessageImpl.this, newMsg, false);
                                // The copy takes the cached conversation instance for the cid,
                                // which may be null when the cache has no entry.
                                newMsg.mConversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                                long newSeqId = IMUtils.seqId();
                                newMsg.mLocalId = IMUtils.uuid(newSeqId);
                                newMsg.mMid = -newSeqId;
                                newMsg.mSenderId = IMContext.getInstance().getUid();
                                newMsg.mIsRead = true;
                                newMsg.mCreatedAt = IMUtils.currentTime();
                                newMsg.mLastModify = newMsg.mCreatedAt;
                                newMsg.mMessageStatus = MessageStatus.OFFLINE;
                                newMsg.mController = null;
                                newMsg.mLastUpdateUnreadCount = IMUtils.currentTime();
                                newMsg.sendMsg(conversation, false, null, null, nameAppender, callback);
                            }
                        }

                    } catch (WKException e) {
                        trace.error("[API] forward save msg err");
                    } finally {
                        TraceUtil.endTrace(trace);
                    }
                    // Unlike sendMsg, the timer ends without a msgType metric.
                    timer.end();
                    return result;
                }

                @Override
                public void onExecuteRpc(final Void reference, final Callback<MessageImpl> callback) {
                    ModuleCenterV1.getInstance().getMessageRpc().forward(MessageImpl.this, cid, callback);
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    @Override
    public final Conversation conversation() {

        return mConversation;
    }

    @Override
    public final Message.MessageType messageType() {

        return mMessageType;
    }

    @Override
    public final Message.CreatorType creatorType() {
        return mCreatorType;
    }

    @Override
    public long senderVersion() {

        return mSenderVersion;
    }

    @Override
    public final Message.MessageStatus status() {

        return mMessageStatus;
    }

    /**
     * Never returns null: a missing content is replaced by a MessageContentImpl of type -1, which
     * also changes what checkParams later sees.
     */
    @Override
    public final MessageContent messageContent() {
        if (mMessageContent == null) {
            mMessageContent = new MessageContentImpl(-1);
        }
        return mMessageContent;
    }

    @Override
    public final int unReadCount() {
        return mUnreadCount;
    }

    @Override
    public final int receiverCount() {
        return mTotalCount;
    }

    /**
     * True whenever mUnreadCount is 0, including the default before any read-receipt data arrives.
     */
    @Override
    public final boolean allReceiversRead() {
        return mUnreadCount == 0;
    }

    @Override
    public final int sendProgress() {
        return mSendProgress;
    }

    //备份字段
    @Override
    public final long tag() {
        return mTag;
    }

    //private-tag(服务端)
    @Override
    public final long privateTag() {
        return mPrivateTag;
    }

    //private-ext(服务端)
    @Override
    public final String privateExtension(String key) {
        // Null when the server extension map is absent, not only when the key is missing.
        return mPrivateExtension == null ? null : mPrivateExtension.get(key);
    }

    //存于客户端的自定义扩展数据
    @Override
    public final Map<String, String> localExtras() {
        // Returns the live map, not a copy, and it may be null.
        return mLocalExtras;
    }

    @Override
    public final long createdAt() {

        return mCreatedAt;
    }

    @Override
    public final long senderId() {

        return mSenderId;
    }


    /**
     * Replaces the stored local extras in the cache on the message sync executor, with no result
     * callback. If this message is the conversation's latest (same mid), the conversation cache
     * also gets a HashMap copy, and a null map stays null.
     */
    @Override
    public final void updateLocalExtras(final Map<String, String> localExtras) {

        if (!IMUtils.isLogin(null)) {
            return;
        }
        //只更新本地数据
        new IMTask<Void, Void>(null, false, getIMContext().getMessageSyncExecutor()) {

            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                final String cid = mConversation == null ? null : mConversation.conversationId();
                ModuleCenterV1.getInstance().getMessageCache().updateLocalExtras(cid, MessageImpl.this, localExtras);
                //更新最后一条消息
                if (mConversation != null) {
                    if (mConversation.latestMessage() != null && mConversation.latestMessage().messageId() == mMid) {
                        Map<String, String> newMap = (localExtras != null ? new HashMap(localExtras) : null);
                        ModuleCenterV1.getInstance().getConversationCache().updateLastMessageLocalExtras(mConversation.conversationId(), MessageImpl.this, newMap);
                    }
                }
            }
        }.start();
    }

    @Override
    public void updateLocalExtrasByKeys(final Map<String, String> newLocalExtras) {
        updateLocalExtrasByKeys(newLocalExtras, true);
    }

    /**
     * Merges keys into a copy of the current extras on the single executor: an empty or null value
     * removes the key and any other value sets it. For example, {a:1, b:2} merged with {b:"", c:3}
     * gives {a:1, c:3}. A null or empty input returns before the login check. updateCache is
     * passed to both cache writes.
     */
    @Override
    public void updateLocalExtrasByKeys(final Map<String, String> newLocalExtras, final boolean updateCache) {
        if (null == newLocalExtras || newLocalExtras.isEmpty()) {
            return;
        }
        if (!IMUtils.isLogin(null)) {
            return;
        }
        //只更新本地数据
        new IMTask<Void, Void>(null, false, getIMContext().getSingleExecutor()) {

            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {

                Map<String, String> oldLocalExtras = (mLocalExtras == null ?
                        MapUtils.makeConcurrentHashMap() : MapUtils.copyConcurrentHashMap(mLocalExtras)
                );
                for (Map.Entry<String, String> entry : newLocalExtras.entrySet()) {
                    final String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        oldLocalExtras.remove(entry.getKey());
                    } else {
                        oldLocalExtras.put(entry.getKey(), value);
                    }
                }
                String cid = mConversation == null ? null : mConversation.conversationId();
                ModuleCenterV1.getInstance().getMessageCache().updateLocalExtras(
                        cid, MessageImpl.this, oldLocalExtras, updateCache);
                //更新最后一条消息
                if (mConversation != null) {
                    if (mConversation.latestMessage() != null && mConversation.latestMessage().messageId() == mMid) {
                        Map<String, String> newMap = new HashMap<String, String>(oldLocalExtras);
                        ModuleCenterV1.getInstance().getConversationCache().updateLastMessageLocalExtras(mConversation.conversationId(), MessageImpl.this, newMap, updateCache);
                    }
                }
            }
        }.start();
    }

    @Override
    public final long messageId() {

        return mMid;
    }

    @Override
    public final String localId() {

        return mLocalId;
    }

    //已读（接收方）
    @Override
    public boolean isRead() {
        return mIsRead;
    }


    /**
     * Same flag as isRead.
     */
    @Override
    public final boolean iHaveRead() {

        return mIsRead;
    }

    @Override
    public final void read() {
        read(false);
    }

    /**
     * Does nothing when the user is logged out, the message is already read, offline, sent by the
     * current user, recalled or shielded, or has no cid. Otherwise the id is queued in
     * MessageReadTask, and with updateLocalCache the cache read status is also updated. The
     * mIsRead field itself is not changed here.
     */
    @Override
    public void read(final boolean updateLocalCache) {

        if (!IMUtils.isLogin(null)) {
            return;
        }
        if (mIsRead || IMUtils.isMessageOffline(mMid) || getIMContext().getUid() == mSenderId || mRecallStatus == 1 || mShieldStatus == 1) {
            return;
        }
        final String cid = mConversation == null ? null : mConversation.conversationId();
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        if (IMUtils.isOpenGroupTaskLastMessageReadFlag()) {
            // Acts on the conversation's latest message, not on this one, and runs on the caller's
            // thread before the executor work.
            ModuleCenterV1.getInstance().getConversationCache().updateGroupTaskLastMessageCacheReadState(mConversation.latestMessage());
        }
        IMContext.getInstance().getUnReadMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {

                MessageReadTask.getInstance().addMessage(cid, mMid);
                if (updateLocalCache) {
                    TraceUtil.infoOnce(TAG, "[MsgCache] localUpdateReadStatus: cid:" + cid + ",msgId:" + mMid);
                    List<Long> readMsgs = new ArrayList<>(1);
                    readMsgs.add(mMid);
                    ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(cid, readMsgs);
                }
            }
        });
    }

    //////////////////消息回执接口//////////////////////////////
    //群、系统消息，发送接受者未读人数
    @Override
    public final void unreadMembers(final Callback<List<MessageReceiver>> callback) {
    }

    //群、系统消息，发送接受者
    @Override
    public final void messageReceivers(final Callback<List<MessageReceiver>> callback) {
        // Offline ids are rejected before the login check. The receiver list from the RPC is
        // returned to the caller right away, while the unread recount runs separately on the sync
        // executor.
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            trace.info("[API] Msg receiver, " + mMid);
            if (IMUtils.isMessageOffline(mMid)) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message is offline");
                return;
            }
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, List<MessageReceiver>>(callback, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<List<MessageReceiver>> callback) {

                    ModuleCenterV1.getInstance().getMessageRpc().listMemberReadStatus(null, mMid, callback);
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {

                    if (result.mIsSuccess && result.mRpcResult != null) {
                        TraceUtil.infoOnce("[TAG] Msg", "[API] msg receivers " + result.mRpcResult.size());
                        getIMContext().getMessageSyncExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Counts non-null receivers whose status is not READ. For example,
                                // 5 entries with 1 null and 2 READ give 2. The field changes only
                                // when the count differs and the cache reports that it wrote the
                                // new count.
                                int unreadCount = 0;
                                for (MessageReceiver receiver : result.mRpcResult) {
                                    if (receiver != null) {
                                        if (receiver.readStatus() != ReadStatus.READ) {
                                            unreadCount++;
                                        }
                                    }
                                }

                                if (mUnreadCount != unreadCount) {
                                    String cid = mConversation == null ? null : mConversation.conversationId();
                                    boolean updated = ModuleCenterV1.getInstance().getMessageCache().
                                            updateUnreadCount(cid, MessageImpl.this, unreadCount, mTotalCount);
                                    if (updated) {
                                        mUnreadCount = unreadCount;
                                    }
                                }
                            }
                        });
                    }

                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    //删除消息
    @Override
    public final void delete(final Callback<Void> callback) {
        // Offline ids succeed without an RPC, since there is nothing on the server to remove.
        // After any success, the message is removed from the local cache under its cid.
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            trace.info("[API] Msg del " + mMid);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, Void>(callback, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Void> callback) {

                    if (IMUtils.isMessageOffline(mMid)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        List<Long> removeList = new ArrayList<Long>(1);
                        removeList.add(mMid);
                        ModuleCenterV1.getInstance().getMessageRpc().removeMessages(removeList, callback);
                    }
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {

                    if (result.mIsSuccess) {
                        String cid = mConversation == null ? null : mConversation.conversationId();
                        ModuleCenterV1.getInstance().getMessageCache().remove(cid, MessageImpl.this);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }


    //是否@了当前用户
    @Override
    public final boolean isAt() {

        // True when the current uid is one of the @-ed ids.
        return mAtOpenIds != null && mAtOpenIds.containsKey(getIMContext().getUid());
    }

    @Override
    public final boolean isAtAll() {

        // Also requires that the current user is not the sender, so the sender's own @-all message
        // does not count as one for them.
        return mAtOpenIds != null && mAtOpenIds.containsKey(Long.valueOf(10L))
                && senderId() != IMContext.getInstance().getUid();
    }

    @Override
    public final Map<Long, String> atOpenIds() {
        return mAtOpenIds;
    }

    @Override
    public List<AtMeStatusObject> atStatusObjects() {
        return mAtMeStatusObjects;
    }

    @Override
    public List<OpenIdExObject> atOpenIdExList() {

        return mAtOpenIdExObjectList;
    }


    /**
     * Equal messages give 0 at once, and messages from different conversations fail with 101002.
     * Otherwise the message cache computes the offset on the sync executor, and a cache result of
     * 0 is reported as 101002 "message not exist".
     */
    @Override
    public final void compareOffset(final Message conversationMessage, final Message.CreatorType creatorType, final Callback<Integer> callback) {
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            if (this.equals(conversationMessage)) {
                CallbackUtils.onSuccess(callback, 0);
                return;
            }
            if (mConversation == null || !mConversation.equals(conversationMessage.conversation())) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message not in same conversation");
                return;
            }
            trace.info("[API] compareOffset " + mMid + " vs " + conversationMessage.messageId());

            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, Integer>(callback, false, getIMContext().getMessageSyncExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Integer> callback) {

                    int result = ModuleCenterV1.getInstance().getMessageCache().compareOffset(mConversation.conversationId(),
                            MessageImpl.this, conversationMessage, creatorType);
                    if (result == 0) {
                        callback.onException("101002", "PARAMETER_ERR message not exist");
                    } else {
                        callback.onSuccess(result);
                    }

                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * An offset of 0 returns this message without touching the cache. Otherwise the cache looks
     * the message up on the sync executor, and a missing message is delivered as a successful
     * null.
     */
    @Override
    public final void getOffsetMessage(final int offset, final CreatorType creatorType, final boolean anchor, final Callback<Message> callback) {
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            if (offset == 0) {
                CallbackUtils.onSuccess(callback, this);
                return;
            }

            if (mConversation == null) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is null");
                return;
            }
            trace.info("[API] getOffsetMsg " + offset);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, Message>(callback, false, getIMContext().getMessageSyncExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Message> callback) {
                    Message result = ModuleCenterV1.getInstance().getMessageCache().getOffsetMessage(mConversation.conversationId(),
                            MessageImpl.this, offset, creatorType, anchor);
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }.start();

        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * 音频流控制器。
     */
    @Override
    public final AudioStreamController getAudioStreamController() {
        return mController;
    }

    /**
     * Pass-mode send without a name appender.
     */
    @Override
    public void passSendTo(final Conversation target, final Callback<Message> callback) {
        passSendTo(target, null, callback);
    }

    /**
     * Unchecked cast: the caller's T must match the stored type, or a ClassCastException surfaces
     * where the result is used. An empty key gives null.
     */
    @Override
    public <T> T getMemoryCache(final String key) {
        if (mMemoryCache == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return (T) mMemoryCache.get(key);
    }

    @Override
    public long getRowId() {
        return mRowId;
    }

    @Override
    public UploadController getUploadController() {
        return mUploadController;
    }

    @Override
    public final String extension(final String key) {
        return mExtension == null ? null : mExtension.get(key);
    }

    @Override
    public Map<String, String> extension() {
        return mExtension;
    }

    /**
     * After the server RPC succeeds, the cache sets the shield status to 1.
     */
    @Override
    public void shieldMessage(final Callback<Void> callback) {
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            trace.info("shield msg " + mMid);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, Void>(callback, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                    ModuleCenterV1.getInstance().getMessageRpc().shieldMessage(mMid, callback);
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {
                    if (result.mIsSuccess) {
                        String cid = mConversation == null ? null : mConversation.conversationId();
                        ModuleCenterV1.getInstance().getMessageCache().updateShieldStatus(cid, MessageImpl.this, 1);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * Arguments that are not ConversationImpl, including null, are ignored and the previous
     * conversation is kept.
     */
    @Override
    public void setConversation(final Conversation conversation) {

        if (conversation instanceof ConversationImpl) {
            mConversation = (ConversationImpl) conversation;
        }
    }

    @Override
    public boolean syncMessage() {

        return syncMessage(false);
    }

    /**
     * The hooker always runs synchronously. When syncConversation is false, a task on the sync
     * executor also refreshes the conversation's last message if this message equals it. It
     * returns true in both cases.
     */
    @Override
    public boolean syncMessage(final boolean syncConversation) {

        doAfter();
        if (!syncConversation) {
            new IMTask<Void, Void>(null, true, getIMContext().getMessageSyncExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                    // Assumes conversation() is set; the hooker also runs on the stored
                    // latest-message instance before the update.
                    if (MessageImpl.this.equals(conversation().latestMessage())) {
                        ((MessageImpl) conversation().latestMessage()).doAfter();
                        ModuleCenterV1.getInstance().getConversationCache().
                                updateConversationLastMsg(conversation().conversationId(), MessageImpl.this);
                    }
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {
                    return null;
                }
            }.start();
        }
        return true;
    }

    /**
     * Changes only the in-memory extension map; nothing is written to a cache. An empty key is
     * ignored.
     */
    @Override
    public void updateLocalExtension(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mExtension == null) {
            mExtension = MapUtils.makeConcurrentHashMap();
        }
        mExtension.put(key, value);
    }

    @Override
    public void sendToLocal(final Conversation conversation, final Callback<Void> callback) {
        sendToLocal(conversation, true, callback);
    }

    /**
     * Runs the same conversation and content checks as checkParams but without the login check or
     * metrics, then stores the message locally without any RPC.
     */
    @Override
    public void sendToLocal(final Conversation conversation, final boolean needResetLastMessage, final Callback<Void> callback) {

        if (conversation == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is empty");
            return;
        }
        final String cid = conversation.conversationId();
        if (TextUtils.isEmpty(cid) || ConversationImpl.isInvalid(conversation)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is invalid");
            return;
        }

        //判断消息规范，Content是否为null？
        if (mMessageContent == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message has no messageContent");
            return;
        }
        new IMTask<Void, Void>(callback, false, getIMContext().getMessageSyncExecutor()) {
            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                // Uses the cached conversation instance for the cid when there is one, so the
                // message points at the same object as the cache.
                ConversationImpl newConversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                if (newConversation != null) {
                    mConversation = newConversation;
                } else {
                    mConversation = (ConversationImpl) conversation;
                }
                mMessageStatus = MessageStatus.SENT;
                // Types 1, 1202 and 1204 keep their creator type; every other type is marked SELF.
                if (messageContent().type() == 1 || messageContent().type() == 1202 ||
                        messageContent().type() == 1204) {
                    //系统消息
                } else {
                    mCreatorType = CreatorType.SELF;
                }
                try {
                    doAfter();
                    ModuleCenterV1.getInstance().getMessageCache().insert(cid, MessageImpl.this);
                    if (needResetLastMessage) {
                        ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, MessageImpl.this);
                    }
                } catch (WKException e) {
                    e.printStackTrace();
                }
                // Success is reported even when a WKException was caught above.
                CallbackUtils.onSuccess(callback, null);
            }
        }.start();
    }

    @Override
    public void sendToLocalAtTime(final Conversation conversation, final long time, final Callback<Void> callback) {

        sendToLocalAtTime(conversation, time, true, callback);
    }

    /**
     * mCreatedAt is set before validation, so it changes even when sendToLocal then rejects the
     * call.
     */
    @Override
    public void sendToLocalAtTime(final Conversation conversation, final long time, final boolean needResetLastMessage, final Callback<Void> callback) {

        mCreatedAt = time;
        sendToLocal(conversation, needResetLastMessage, callback);
    }

    /**
     * Starts the RPC directly, with no login or offline check before it.
     */
    @Override
    public void translateVoice(final Callback<Void> callback) {
        new IMTask<Void, Void>(callback, false, getIMContext().getMessageRpcExecutor()) {
            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                ModuleCenterV1.getInstance().getMessageRpc().translateVoice(MessageImpl.this, callback);
            }
        }.start();
    }

    /**
     * An empty key is ignored, and the map is created on first use.
     */
    @Override
    public void putMemoryCache(final String key, final Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mMemoryCache == null) {
            mMemoryCache = new ConcurrentHashMapEx<String, Object>();
        }
        mMemoryCache.put(key, value);
    }


    /**
     * Replaces the hooker for every instance, and passing null turns it off.
     */
    public static void setMessageHooker(final MessageHooker hooker) {

        MessageImpl.sMessageHooker = hooker;
    }

    /**
     * canRecall is checked before login, and a refusal uses code "400". The RPC runs on the
     * message sync executor, and after success the cache recall status is set to 1.
     */
    @Override
    public void recallMessage(final Callback<Void> callback) {

        if (!canRecall()) {
            CallbackUtils.onException(callback, "400", "400 can not be recall");
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            trace.info("recall msg " + mMid);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, Void>(callback, true, getIMContext().getMessageSyncExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                    ModuleCenterV1.getInstance().getMessageRpc().recallMessage(mMid, callback);
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {
                    if (result.mIsSuccess) {
                        String cid = mConversation == null ? null : mConversation.conversationId();
                        ModuleCenterV1.getInstance().getMessageCache().updateRecallStatus(cid, MessageImpl.this, 1);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    /**
     * Only the current user's own SENT messages that are not yet recalled qualify, and only within
     * the window after mSentLocalTime. A positive "recall_time" setting in seconds sets the
     * window: a setting of 120 gives 120,000 ms, so a message sent at T can no longer be recalled
     * at T+120000 or later.
     */
    @Override
    public boolean canRecall() {
        boolean canRecall = mSenderId == getIMContext().getUid()
                && mMessageStatus == MessageStatus.SENT
                && mRecallStatus == 0;
        if (!canRecall) {
            return false;
        }
        long notRecallTime = RECALL_LIMIT_TIME;
        CloudSetting setting = CloudSettingServiceImpl.getInstance().getSetting("dd_im", "recall_time");
        if (setting != null) {
            long time = Utils.toLong(setting.getValue());
            if (time > 0) {
                notRecallTime = time * 1000;
            }
        }

        //超过撤回时限，不能撤回
        if (mSentLocalTime + notRecallTime <= IMUtils.currentTime()) {
            return false;
        }
        return true;
    }

    @Override
    public int recallStatus() {
        return mRecallStatus;
    }

    /**
     * Writes the given statuses to the cache by cid and mid on the sync executor; the
     * mAtMeStatusObjects field is left as it is.
     */
    @Override
    public void updateLocalAtStatus(final List<AtMeStatusObject> atMeStatusObjects) {
        if (!IMUtils.isLogin(null)) {
            return;
        }
        new IMTask<Void, Void>(null, false, getIMContext().getMessageSyncExecutor()) {
            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                final String cid = mConversation == null ? null : mConversation.conversationId();
                ModuleCenterV1.getInstance().getMessageCache().updateAtStatus(cid, mMid, atMeStatusObjects);
            }
        }.start();
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    public void setUnreadCount(int count) {
        mUnreadCount = count;
    }

    @Override
    public List<Long> receiverUids() {
        return mReceiverUids;
    }

    @Override
    public int shieldStatus() {
        return mShieldStatus;
    }

    /**
     * Returns early when the value is unchanged, before the login check. Only the cache is
     * written, not mShieldStatus.
     */
    @Override
    public void updateLocalShieldStatus(int shielded) {
        if (mShieldStatus == shielded) {
            return;
        }
        if (!IMUtils.isLogin(null)) {
            return;
        }
        new IMTask<Void, Void>(null, false, getIMContext().getMessageSyncExecutor()) {
            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                final String cid = mConversation == null ? null : mConversation.conversationId();
                ModuleCenterV1.getInstance().getMessageCache().updateShieldStatus(cid, MessageImpl.this, shielded);
            }
        }.start();
    }

    /**
     * Unlike the shield update, there is no early return for an unchanged value, so the cache is
     * always written once the user is logged in.
     */
    @Override
    public void updateLocalRecallStatus(int recalled) {
        if (!IMUtils.isLogin(null)) {
            return;
        }
        new IMTask<Void, Void>(null, false, getIMContext().getMessageSyncExecutor()) {
            @Override
            public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                final String cid = mConversation == null ? null : mConversation.conversationId();
                ModuleCenterV1.getInstance().getMessageCache().updateRecallStatus(cid, MessageImpl.this, recalled);
            }
        }.start();
    }

    @Override
    public boolean isView() {
        return mViewStatus == ViewStatus.VIEW.typeValue();
    }

    /**
     * Does nothing when the user is logged out, the message is read, offline, the user's own,
     * already viewed, or has no cid. Otherwise it queues the id in MessageViewTask.
     */
    @Override
    public void viewMessage() {
        if (!IMUtils.isLogin(null)) {
            return;
        }
        if (mIsRead || IMUtils.isMessageOffline(mMid) || getIMContext().getUid() == mSenderId || mViewStatus == ViewStatus.VIEW.typeValue()) {
            return;
        }
        String cid = mConversation == null ? null : mConversation.conversationId();
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        MessageViewTask.getInstance().addMessage(cid, mMid);
    }


    @Override
    public final void sendTo(final Conversation conversation, final Callback<Message> callback) {
        sendTo(conversation, null, null, callback);
    }

    @Override
    public void sendToVideo(Conversation conversation, VideoCompress compress, Callback<Message> callback) {
        sendToVideo(conversation, compress, null, callback);
    }

    @Override
    public void sendTo(Conversation conversation, Uploader uploader, Callback<Message> callback) {

        sendTo(conversation, uploader, null, callback);
    }

    /**
     * Offline ids go through sendMsg with the compressor. Other ids are forwarded through
     * sendTo(conversation, callback), which drops both the compressor and the name appender.
     */
    @Override
    public void sendToVideo(Conversation conversation, VideoCompress compress, SendNameAppender nameAppender, Callback<Message> callback) {

        if (IMUtils.isMessageOffline(mMid)) {
            this.sendMsg(conversation, false, compress, null, nameAppender, callback);
        } else {
            sendTo(conversation, callback);
        }
    }

    @Override
    public void sendTo(Conversation target, SendNameAppender nameAppender, Callback<Message> callback) {
        sendTo(target, null, nameAppender, callback);
    }

    /**
     * Every sendTo overload ends here: offline ids are sent as new messages with the uploader, and
     * any other id is forwarded without it.
     */
    @Override
    public void sendTo(Conversation conversation, Uploader uploader, SendNameAppender nameAppender, Callback<Message> callback) {

        if (IMUtils.isMessageOffline(mMid)) {
            this.sendMsg(conversation, false, null, uploader, nameAppender, callback);
        } else {
            forwardMsg(conversation, nameAppender, callback);
        }
    }

    /**
     * Always takes the send path in pass mode, whatever the id, so forwarding never happens here.
     */
    @Override
    public void passSendTo(Conversation conversation, SendNameAppender nameAppender, Callback<Message> callback) {

        this.sendMsg(conversation, true, null, null, nameAppender, callback);
    }

    @Override
    public final void updatePrivateExtension(String key, String value) {
    }

    /**
     * Returns early, before the login check, when the tag is unchanged. Inside the task only
     * offline ids call back success, and onAfterRpc writes the tag to the cache only for a
     * successful result.
     */
    @Override
    public final void updatePrivateTag(final long tag) {
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] Msg");
            trace.info("[API] Msg updatePriTag, " + mMid + " tag=" + tag);
            if (mPrivateTag == tag) {
                return;
            }
            if (!IMUtils.isLogin(null)) {
                return;
            }
            new IMTask<Void, Void>(null, true, getIMContext().getMessageRpcExecutor()) {

                @Override
                public void onExecuteRpc(final Void reference, final Callback<Void> callback) {
                    if (IMUtils.isMessageOffline(mMid)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public RPCResult onAfterRpc(final RPCResult result) {
                    if (result.mIsSuccess) {
                        String cid = mConversation == null ? null : mConversation.conversationId();
                        ModuleCenterV1.getInstance().getMessageCache().updatePrivateTag(cid, MessageImpl.this, tag);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }


    }

    @Override
    public final void updateExtension(final Map<String, String> extension) {
    }

    /**
     * Set to IMUtils.currentTime() after a successful send or forward and on the forward fallback
     * copy.
     */
    @Override
    public long lastUpdateUnreadCount() {
        return mLastUpdateUnreadCount;
    }
}
