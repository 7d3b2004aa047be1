/*
 * Sends one outgoing message as an IMTask. onExecuteRpc fills in the message's conversation,
 * counts and status and saves it. It then sends the message directly, first asks appender for a
 * sender name through SenderNameCallback, or uploads a media stream. onAfterRpc records the
 * result: on success the message becomes SENT, and messages created by this user update the
 * message cache and the conversation's last message. On failure the message becomes OFFLINE and
 * listeners are notified. impls is shared with the caller, and its first slot carries the cached
 * copy of the message between the two methods.
 */
package com.alibaba.wukong.im.message;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.im.VideoCompress;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationEventPoster;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.utils.ConvMsgMonitorUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Executor;

public class MessageSendTask extends IMTask<Void, MessageImpl> {
    final MessageImpl messageImpl;
    /**
     * Used as an out slot: onExecuteRpc stores the cached message in its first element, and
     * onAfterRpc passes that element to the send monitor.
     */
    final MessageImpl[] impls;
    final String conversationId;
    final long messageId;
    final Conversation conversation;
    final boolean passMode;
    final SendNameAppender appender;
    final VideoCompress compress;
    final Uploader uploader;
    /**
     * Must be on the SystemClock.elapsedRealtime clock, since onAfterRpc subtracts it from that
     * clock to get the send duration.
     */
    final long startTime;
    /**
     * Start mark passed to the rate commit calls, separate from startTime.
     */
    final long rateStart;
    final StatisticsTools.TimingStatistics statistics;

    MessageSendTask(MessageImpl messageImpl, Callback<MessageImpl> callback, boolean waitFinished,
                    Executor executor, MessageImpl[] impls, String conversationId, long messageId, Conversation conversation, boolean passMode,
                    SendNameAppender appender, VideoCompress compress, Uploader uploader,
                    long startTime, long rateStart, StatisticsTools.TimingStatistics statistics) {
        super(callback, waitFinished, executor);
        this.messageImpl = messageImpl;
        this.impls = impls;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.conversation = conversation;
        this.passMode = passMode;
        this.appender = appender;
        this.compress = compress;
        this.uploader = uploader;
        this.startTime = startTime;
        this.rateStart = rateStart;
        this.statistics = statistics;
    }

    @Override
    public IMTask<Void, MessageImpl>.RPCResult onAfterRpc(IMTask<Void, MessageImpl>.RPCResult rpcResult) {
        if (AndroidInstantRuntime.support($ipChange, "40679")) {
            return (IMTask<Void, MessageImpl>.RPCResult) $ipChange.ipc$dispatch("40679", new Object[]{this, rpcResult});
        }

        WKTrace trace = null;
        try {
            ConvMsgMonitorUtil.uploadSendMsg(rpcResult, "1.0.0", SystemClock.elapsedRealtime() - startTime, messageImpl.mMessageContent.type(), messageImpl.mConversation.type(), impls[0]);
            trace = TraceUtil.startTrace("[TAG] Msg");
            // When a sender name was attached, its extension is saved to the cache whether or not
            // the RPC succeeded.
            if (!TextUtils.isEmpty(messageImpl.senderName)) {
                String cid = messageImpl.mConversation != null ? messageImpl.mConversation.conversationId() : null;
                ModuleCenterV1.getInstance().getMessageCache().updateExtension(cid, messageImpl, messageImpl.mExtension);

            }

            if (rpcResult.mIsSuccess) {
                // A success with no result body is only logged, and the message status is left
                // unchanged.
                if (rpcResult.mRpcResult != null) {
                    String tip = "[API] Rpc send msg " + rpcResult.mRpcResult.messageId() + " suc, t=" + rpcResult.mRpcResult.createdAt();
                    trace.info(tip);

                    messageImpl.mMessageStatus = Message.MessageStatus.SENT;
                    if (messageImpl.mCreatorType == Message.CreatorType.SELF) {
                        // If updateSentResult returns false, the send counts as failed in the rate
                        // statistics even though the server accepted it, and the conversation's
                        // last message is not updated.
                        if (ModuleCenterV1.getInstance().getMessageCache().updateSentResult(
                                conversationId, messageId, rpcResult.mRpcResult)) {
                            messageImpl.commitRateSuccess(messageImpl.mMessageContent.type(),rateStart);

                            ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(
                                    conversationId, rpcResult.mRpcResult);
                        } else {
                            messageImpl.commitRateFail(messageImpl.mMessageContent.type(),"101007", "DATABASE_ERR", messageImpl.mMid,rateStart);
                        }
                    }
                } else {
                    trace.info("[API] Rpc send msg :rpcResult.mRpcResult is null!" );
                }
            } else {
                String errCode = rpcResult.mErrCode;
                String errDesc = rpcResult.mErrDesc;
                messageImpl.commitRateFail(messageImpl.mMessageContent.type(),errCode, errDesc, messageImpl.mMid,rateStart);
                // Content types 1 and 2 each also raise their own fault event; other types raise
                // none.
                if (messageImpl.mMessageContent.type() == 1) {
                    StatisticsTools.commitFaultEvent(24101);
                }else if(messageImpl.mMessageContent.type() == 2) {
                    StatisticsTools.commitFaultEvent(24102);
                }


                // Any failure marks the message OFFLINE. For every code except "101010", message
                // and conversation listeners are told; for that code the status changes silently.
                messageImpl.mMessageStatus = Message.MessageStatus.OFFLINE;
                if ("101010".equals(errCode) == false) {
                    MessageEventPoster.onChanged(messageImpl);
                    ConversationEventPoster.onLatestMessageChanged(messageImpl.mConversation);
                }
            }
        } finally {
            TraceUtil.endTrace(trace);
        }

        messageImpl.endStatistics(statistics, messageImpl.mMessageContent.type());

        return rpcResult;
    }

    @Override
    public void onExecuteRpc(Void arg, final Callback<MessageImpl> callback) {
        if (AndroidInstantRuntime.support($ipChange, "40693")) {
            $ipChange.ipc$dispatch("40693", new Object[]{this, arg, callback});
            return;
        }
        // Fills the shared slot that onAfterRpc later reads.
        impls[0] = ModuleCenterV1.getInstance().getMessageCache().getMessage(
                conversationId, messageId);

        ConversationImpl conv =
                ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
        // Prefers the cached conversation and falls back to the one given at construction, which
        // must be a ConversationImpl or the cast throws.
        if (conv == null) {
            messageImpl.mConversation = (ConversationImpl)conversation;
        } else {
            messageImpl.mConversation = conv;
        }

        messageImpl.mMessageStatus = Message.MessageStatus.SENDING;
        // For example, a conversation with 5 members gives an unread count of 4 and a total count
        // of 5.
        messageImpl.mUnreadCount = messageImpl.mConversation.totalMembers() - 1; // sender not included

        messageImpl.mTotalCount = messageImpl.mConversation.totalMembers();
        messageImpl.mLastUpdateUnreadCount = IMUtils.currentTime();
        messageImpl.mPassMode = passMode;
        // Content types 1, 1202 and 1204 keep the creator type they already have; every other type
        // becomes SELF, which onAfterRpc checks before updating the cache.
        if (!(messageImpl.messageContent().type() == 1 ||
                messageImpl.messageContent().type() == 1202 ||
                messageImpl.messageContent().type() == 1204))
            messageImpl.mCreatorType = Message.CreatorType.SELF;
        AudioStreamControllerImpl controller = messageImpl.mController;
        // With no stream controller, or one in state 1, the message is saved and sent whole;
        // otherwise the media-stream upload handles it with the same appender and callback.
        if (controller == null || controller.getState() == 1) {
            MessageImpl.checkAndSave(messageImpl, conversationId);

            // Without an appender the message is sent at once; otherwise sending continues inside
            // SenderNameCallback once the name lookup answers.
            if (appender == null) {
                messageImpl.doSendByMsgType(conversationId,compress,uploader,callback);
            } else {
                appender.getSendName(conversation, new SenderNameCallback(this, callback));
            }
        } else {
            MessageMediaSender.uploadMediaStream(messageImpl, appender, callback);
        }
    }

    private static transient IpChange $ipChange;

}
