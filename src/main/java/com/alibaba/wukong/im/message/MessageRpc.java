/*
 * Runs message operations against remote services: send, forward, combine-forward, batch forward,
 * fetch, list, recall, remove, shield, voice translation, and read and view status updates. Each
 * public method first checks its arguments and, when one is bad, reports code "101002" with a
 * reason to the callback, if there is one, and returns without any request. Otherwise it wraps the
 * callback in a request handler, builds a request model and hands both to a service from
 * ServiceFactory, or from SyncEngine for read and view status. Where the reply holds messages, the
 * handler's convertDo turns it into MessageImpl objects bound to a conversation looked up in the
 * conversation cache by id. Every method and handler override first checks the shared static
 * $ipChange hook; when the hook supports that method's key, the call goes to it and the body is
 * skipped.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.base.RPCRequestFilter;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.im.client.IDLMessageService;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.idl.im.client.IDLSendService;
import com.alibaba.wukong.idl.im.models.CombineForwardModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.idl.translate.client.TranslateIService;
import com.alibaba.wukong.idl.translate.models.TranslateUploadModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.user.UserConverterImpl;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncRequestHandler;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message Rpc APIs
 */
public class MessageRpc {

    /**
     * Shared hook checked at the top of every method below; when AndroidInstantRuntime.support
     * accepts the method's key, ipc$dispatch receives the receiver and arguments, and its result
     * replaces the method's own.
     */
    private static transient IpChange $ipChange;

    /**
     * Header name that sendMessage puts on the request with the value "1", only for messages whose
     * mPassMode flag is set.
     */
    public static final String HEADER_REDIRECT_MODE = "forward-mode";

    /**
     * Builds the translation request for an audio message, or returns null when the message or its
     * content is null or the content is not an AudioContent. The entity id joins the conversation
     * id and server message id with an underscore, so conversation "abc" and message 42 give
     * "abc_42"; both media ids come from MediaIdManager, one from the plain url and one from the
     * auth url.
     */
    private TranslateUploadModel buildTranslateUploadModel(final MessageImpl msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43487")) {
            return (TranslateUploadModel) change.ipc$dispatch("43487", new Object[]{this, msg});
        }

        // translateVoice also checks content and type before calling here, so these null returns
        // are a second guard that it reports as a build failure.
        if (msg == null || msg.messageContent() == null) {
            return null;
        }

        if (!(msg.mMessageContent instanceof MessageContent.AudioContent)) {
            return null;
        }

        MessageContent.AudioContent audioContent = (MessageContent.AudioContent) msg.mMessageContent;
        long duration = audioContent.duration();
        String mediaId = MediaIdManager.transferToMediaIdFromUrl(audioContent.url());
        String authMediaId = MediaIdManager.transferToMediaIdFromUrl(audioContent.getAuthUrl());

        long mid = msg.mMid;
        // Calls conversationId() on conversation() with no null check; translateVoice rejects
        // messages without a conversation before it gets here.
        String cid = msg.conversation().conversationId();

        TranslateUploadModel model = new TranslateUploadModel();
        model.entityId = cid + "_" + mid;
        // Entity type is always 0 for the audio messages built here.
        model.entityType = 0;
        model.mediaId = mediaId;
        model.authMediaId = authMediaId;
        model.duration = duration;
        model.senderId = msg.senderId();

        return model;
    }

    /**
     * Combine forward messages
     *
     * @param messages         list of messages to be combined
     * @param toConversationId target conversation id
     */
    public void combineForward(List<MessageImpl> messages, String toConversationId,
                               final Map<String, String> msgExtension,
                               final Map<String, ContentModel> conversationExts,
                               final Callback<MessageImpl> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43493")) {
            change.ipc$dispatch("43493", new Object[]{this, messages,
                    toConversationId, msgExtension, conversationExts, callback});
            return;
        }
        // Both checks run before any handler is made, so an empty list or empty target id never
        // reaches the server.
        if (messages == null || messages.size() == 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messages is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(toConversationId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR toConversationId is empty");
            }
            return;
        }

        // The reply is a single MessageModel for the new combined message; it is converted for the
        // current user and bound to the target conversation, looked up when the reply arrives
        // rather than when the request is sent.
        RPCRequestHandler<MessageModel, MessageImpl> requestHandler = new RPCRequestHandler<MessageModel, MessageImpl>(
                callback) {

            @Override
            public MessageImpl convertDo(MessageModel messageModel) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43410")) {
                    return (MessageImpl) change1.ipc$dispatch("43410", new Object[]{this, messageModel});
                }

                // A null reply converts to null instead of going to the converter.
                if (messageModel == null) {
                    return null;
                }

                return MessageConverterImpl.getMessageFromModel(messageModel, IMContext.getInstance().getUid(),
                        ModuleCenterV1.getInstance().getConversationCache().queryByCid(toConversationId));
            }

            // Keeps the base failure handling first, then records a failure entry against the
            // request url with the error code.
            @Override
            public void onException(String code, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43420")) {
                    change1.ipc$dispatch("43420", new Object[]{this, code, message});
                    return;
                }

                super.onException(code, message);

                StatisticsTools.commitRateFailure(getUrl(), code, "");
            }
        };

        // msgSize only sizes the fallback map; ids are collected in list order through
        // messageId(), so the server gets them in the caller's order.
        int msgSize = messages.size();
        List<Long> messageIds = new ArrayList<>(messages.size());
        for (MessageImpl msg : messages) {
            messageIds.add(msg.messageId());
        }
        // A null conversationExts map becomes a new empty map, so the builder always gets a
        // non-null map.
        Map<String, ContentModel> contents = conversationExts;
        if (contents == null) {
            contents = new HashMap<>(msgSize);
        }
        // Each call gets a new uuid; the current user's nick is sent as the forwarder name, and
        // the last builder argument is always null here.
        CombineForwardModel combineForwardModel = MessageConverterImpl.buildCombineForwardModel(
                IMUtils.uuid(), toConversationId, messageIds, msgExtension,
                contents, IMContext.getInstance().getNick(), null);
        ServiceFactory.get(IDLSendService.class).combineForward(combineForwardModel,
                requestHandler);
    }

    /**
     * Forward message to the target conversation
     *
     * @param srcMessage       message to be forwarded
     * @param toConversationId target conversation id
     */
    public void forward(final MessageImpl srcMessage, String toConversationId,
                        Callback<MessageImpl> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43502")) {
            change.ipc$dispatch("43502", new Object[]{this, srcMessage, toConversationId, callback});
            return;
        }
        if (srcMessage == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR forward message is null");
            }
            return;
        }
        if (TextUtils.isEmpty(toConversationId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR toConversationId is empty");
            }
            return;
        }

        // One uuid serves as the request key in the forward model and as the local id of the
        // returned copy, so the local message can be matched to this request.
        final String uuid = IMUtils.uuid();
        final String localId = uuid;
        RPCRequestHandler<SendResultModel, MessageImpl> requestHandler = new RPCRequestHandler<SendResultModel, MessageImpl>(
                callback) {

            @Override
            public MessageImpl convertDo(SendResultModel sendResultModel) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43347")) {
                    return (MessageImpl) change1.ipc$dispatch("43347", new Object[]{this, sendResultModel});
                }

                StatisticsTools.commitRateSuccess(getUrl());

                if (sendResultModel == null) {
                    return null;
                }

                MessageImpl newMsg = MessageImpl.newInstance();

                // Copy first, then filter: the two filter calls read from the new message, so they
                // must run after copyMessage has filled it.
                MessageConverterImpl.copyMessage(srcMessage, newMsg, false);
                newMsg.mExtension = MessageExtensionFilterUtil.filterExtension(newMsg);
                newMsg.mLocalExtras = MessageExtensionFilterUtil.filterLocalExtension(newMsg);
                newMsg.mConversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(toConversationId);

                newMsg.mLocalId = localId;
                newMsg.mSenderId = IMContext.getInstance().getUid();
                newMsg.mMid = Utils.longValue(sendResultModel.messageId);
                // Creation and last-modify times both take the server's createdAt, so a fresh
                // forward starts unmodified.
                newMsg.mCreatedAt = newMsg.mLastModify = Utils.longValue(sendResultModel.createdAt);
                newMsg.mMessageStatus = Message.MessageStatus.SENT;
                newMsg.mIsRead = true;

                SenderMessageStatusModel statusModel = sendResultModel.model;
                // Unread and total counts are only set when the reply carries a status model;
                // otherwise they keep the values the new instance starts with.
                if (statusModel != null) {
                    newMsg.mUnreadCount = Utils.intValue(statusModel.unReadCount);
                    newMsg.mTotalCount = Utils.intValue(sendResultModel.model.totalCount);
                }

                // doAfter runs last, after every field above is set.
                newMsg.doAfter();

                return newMsg;
            }

            @Override
            public void onException(String code, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43359")) {
                    change1.ipc$dispatch("43359", new Object[]{this, code, message});
                    return;
                }

                super.onException(code, message);

                StatisticsTools.commitRateFailure(getUrl(), code, "");
            }

        };
        // Links this request's trace to the handler's mid so later logs for the reply can be tied
        // to it.
        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] fwdMsg",
                requestHandler.getMid());
        // Sends only the source's server id, not its content, together with the target id, the
        // current nick, and the source's template id and XPN info.
        ForwardMessageModel forwardMessageModel = MessageConverterImpl.buildForwardModel(uuid,
                srcMessage.mMid, toConversationId, IMContext.getInstance().getNick(),
                srcMessage.mTemplateId, srcMessage.mXPNInfo);
        ServiceFactory.get(IDLSendService.class).forward(forwardMessageModel, requestHandler);
    }

    /**
     * Forwards several messages in one request and returns one MessageImpl per message model in
     * the reply. The argument checks match combineForward, and each message gets its own forward
     * model with a new uuid.
     */
    public void forwardWithTransformBatch(List<MessageImpl> messages, String toConversationId,
                                          Callback<List<MessageImpl>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43505")) {
            change.ipc$dispatch("43505", new Object[]{this, messages, toConversationId, callback});
            return;
        }
        if (messages == null || messages.size() == 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messages is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(toConversationId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR toConversationId is empty");
            }
            return;
        }

        List<ForwardMessageModel> forwardMessages = new ArrayList<>();
        // Models are built in list order with the same target conversation and nick; only the
        // server id, template id and XPN info differ per message.
        for (MessageImpl msg : messages) {
            ForwardMessageModel forwardMessageModel = MessageConverterImpl.buildForwardModel(
                    IMUtils.uuid(), msg.mMid, toConversationId, IMContext.getInstance().getNick(),
                    msg.mTemplateId, msg.mXPNInfo);
            forwardMessages.add(forwardMessageModel);
        }

        RPCRequestHandler<List<MessageModel>, List<MessageImpl>> requestHandler = new
                RPCRequestHandler<List<MessageModel>, List<MessageImpl>>(callback) {

                    @Override
                    public List<MessageImpl> convertDo(List<MessageModel> messageModels) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43382")) {
                            return (List<MessageImpl>) change1.ipc$dispatch("43382",
                                    new Object[]{this, messageModels});
                        }

                        if (messageModels == null) {
                            return null;
                        }

                        List<MessageImpl> list = new ArrayList<MessageImpl>();
                        for (MessageModel messageModel : messageModels) {
                            list.add(MessageConverterImpl.getMessageFromModel(messageModel,
                                    IMContext.getInstance().getUid(),
                                    ModuleCenterV1.getInstance().getConversationCache().queryByCid(toConversationId)));
                        }
                        return list;
                    }

                    // Same failure path as combineForward: base handling, then a failure rate
                    // entry with the error code.
                    @Override
                    public void onException(String code, String message) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43389")) {
                            change1.ipc$dispatch("43389", new Object[]{this, code, message});
                            return;
                        }

                        super.onException(code, message);

                        StatisticsTools.commitRateFailure(getUrl(), code, "");
                    }
                };

        ServiceFactory.get(IDLSendService.class).forwardWithTransformBatch(forwardMessages, requestHandler);
    }

    /**
     * Get message from server
     */
    public void getMessage(long messageId, final String conversationId,
                           Callback<MessageImpl> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43508")) {
            change.ipc$dispatch("43508", new Object[]{this, messageId, conversationId, callback});
            return;
        }
        // Only positive ids are requested; conversationId is not checked here and is only used to
        // bind and verify the reply.
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        RPCRequestHandler<MessageModel, MessageImpl> requestHandler = new RPCRequestHandler<MessageModel,
                MessageImpl>(callback) {
            @Override
            public MessageImpl convertDo(MessageModel result) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43429")) {
                    return (MessageImpl) change1.ipc$dispatch("43429", new Object[]{this, result});
                }

                // When the reply carries an openIdEx, the user cache is updated with its open id
                // and tag before the message is converted.
                if (result != null && result.baseMessage != null &&
                        result.baseMessage.openIdEx != null) {
                    UserConverterImpl.updateUser(Utils.longValue(result.baseMessage.openIdEx.openId),
                            Utils.longValue(result.baseMessage.openIdEx.tag));
                }

                //for message verify
                if (result != null && result.baseMessage != null
                        && !TextUtils.equals(conversationId, result.baseMessage.conversationId)) {

                    TraceUtil.infoOnce("[TAG] MsgRpc",
                            "getMsg cid invalid msgId:" + this.mid + " cid local:" + conversationId +
                                    " remote:" + result.baseMessage.conversationId);
                    return MessageConverterImpl.getMessageFromModel(result,
                            IMContext.getInstance().getUid(), null);
                }

                // Normal path: the server's conversation id matches, so the message is bound to
                // the cached conversation for the requested id.
                return MessageConverterImpl.getMessageFromModel(result, IMContext.getInstance().getUid(),
                        ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId));
            }
        };

        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] getMsg",
                requestHandler.getMid());

        ServiceFactory.get(IDLMessageService.class).getMessageById(messageId, requestHandler);
    }

    /**
     * Fetches the read status of members for one message; uids go to the server as given and only
     * the message id is checked. Results skip convertDo and reach the callback through the
     * overridden onSuccess.
     */
    public void listMemberReadStatus(List<Long> uids, long messageId, final Callback<List<MessageReceiver>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43513")) {
            change.ipc$dispatch("43513", new Object[]{this, uids, messageId, callback});
            return;
        }
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        RPCRequestHandler<List<MemberMessageStatusModel>, List<MessageReceiver>> requestHandler = new
                RPCRequestHandler<List<MemberMessageStatusModel>, List<MessageReceiver>>(callback) {


                    @Override
                    public List<MessageReceiver> convertDo(List<MemberMessageStatusModel> modelList) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43453")) {
                            return (List<MessageReceiver>) change1.ipc$dispatch("43453",
                                    new Object[]{this, modelList});
                        }

                        // convertDo always returns null; the receivers are built from the raw
                        // reply in onSuccess instead.
                        return null;
                    }

                    @Override
                    public void onSuccess(List<MemberMessageStatusModel> result) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43460")) {
                            change1.ipc$dispatch("43460", new Object[]{this, result});
                            return;
                        }

                        // The raw status models and the caller's callback go together to
                        // UserConverterImpl.convertMessageReceivers, which takes over delivering
                        // the result.
                        UserConverterImpl.convertMessageReceivers(result, callback);
                    }
                };

        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] listMsgReceiver", requestHandler.getMid());

        ServiceFactory.get(IDLMessageService.class).listMemberStatusByMessageId(uids, messageId, requestHandler);
    }

    /**
     * List messages with some filter params
     */
    public void listMessages(final String conversationId, final MessageImpl srcMessage,
                             boolean isAscending, int count, Callback<List<MessageImpl>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43517")) {
            change.ipc$dispatch("43517", new Object[]{this, conversationId, srcMessage,
                    isAscending, count, callback});
            return;
        }
        // An empty conversation id is rejected; count and srcMessage are not checked, and a null
        // srcMessage is handled below as "no anchor".
        if (TextUtils.isEmpty(conversationId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR conversationId is empty");
            }
            return;
        }
        // This is the only handler in the class built with a second argument (5000L) besides the
        // callback.
        RPCRequestHandler<List<MessageModel>, List<MessageImpl>> requestHandler = new
                RPCRequestHandler<List<MessageModel>, List<MessageImpl>>(callback, 5000L) {

                    @Override
                    public List<MessageImpl> convertDo(List<MessageModel> modelList) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43329")) {
                            return (List<MessageImpl>) change1.ipc$dispatch("43329",
                                    new Object[]{this, modelList});
                        }

                        // Always returns a non-null list, empty when the reply is null; null
                        // models are skipped, and the conversation is looked up once for the whole
                        // page.
                        List<MessageImpl> msgList = new ArrayList<MessageImpl>();

                        if (modelList != null) {
                            ConversationImpl conversation = ModuleCenterV1.getInstance().getConversationCache()
                                    .queryByCid(conversationId);
                            for (MessageModel messageModel : modelList) {
                                if (messageModel == null) {
                                    continue;
                                }
                                msgList.add(MessageConverterImpl.getMessageFromModel(messageModel,
                                        IMContext.getInstance().getUid(), conversation));
                            }
                        }

                        return msgList;
                    }

                    @Override
                    public void onException(String code, String message) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "43333")) {
                            change1.ipc$dispatch("43333", new Object[]{this, code, message});
                            return;
                        }

                        super.onException(code, message);
                        StatisticsTools.commitRateFailure(getUrl(), code, "");
                    }
                };

        // The anchor is the source message's creation time, or 0 without one. A descending query
        // with no positive anchor uses Long.MAX_VALUE to start from the newest messages:
        // srcMessage null with isAscending false gives Long.MAX_VALUE, while with isAscending true
        // it stays 0 and starts from the oldest.
        long startTime = srcMessage == null ? 0 : srcMessage.mCreatedAt;
        if (!isAscending && startTime <= 0) {
            startTime = Long.MAX_VALUE;
        }

        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] listMsgs", requestHandler.getMid());

        ServiceFactory.get(IDLMessageService.class).listMessages(conversationId, isAscending,
                startTime, count, requestHandler);
    }

    /**
     * Read messages
     */
    public void readMessages(final Map<String, String> syncStamp, final List<Long> messageIds,
                             final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43529")) {
            change.ipc$dispatch("43529", new Object[]{this, syncStamp, messageIds, callback});
            return;
        }
        // A null or empty id list is rejected before anything is logged or sent.
        if (messageIds == null || messageIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }

            return;
        }

        // Goes through SyncEngine with the caller's sync stamp rather than ServiceFactory. The
        // caller's callback is not passed to the handler; only onSuccess below calls it.
        SyncRequestHandler<Void> requestHandler = new SyncRequestHandler<Void>(syncStamp) {

            @Override
            public void onSuccess(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43318")) {
                    change1.ipc$dispatch("43318", new Object[]{this, aVoid});
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onException(String code, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43314")) {
                    change1.ipc$dispatch("43314", new Object[]{this, code, message});
                    return;
                }

                // Base handling first, then one log line with the code, reason and the full id
                // list.
                super.onException(code, message);

                TraceUtil.infoOnce("[TAG] MsgRpc", "[RPC] read msgs exception, code:" + code
                        + ",reason:" + message
                        + ",msgIds:" + messageIds.toString());
            }
        };

        // Logs the ids before the request so the attempt is traced even if no reply comes back.
        TraceUtil.infoOnce("[TAG] MsgRpc", "[RPC] read msgs: " + messageIds.toString());

        SyncEngine.get(IDLMessageStatusService.class).updateToRead(messageIds, requestHandler);
    }

    /**
     * Recall message
     */
    public void recallMessage(Long messageId, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43536")) {
            change.ipc$dispatch("43536", new Object[]{this, messageId, callback});
            return;
        }
        // Non-positive ids are rejected before a handler is built.
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // The reply carries no data; convertDo passes the Void value through unchanged.
        RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(callback) {

            @Override
            public Void convertDo(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43239")) {
                    return (Void) change1.ipc$dispatch("43239", new Object[]{this, aVoid});
                }

                return aVoid;
            }

            @Override
            public void onException(String code, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43247")) {
                    change1.ipc$dispatch("43247", new Object[]{this, code, message});
                    return;
                }

                // Adds nothing beyond the base handling; unlike forward and list, no failure rate
                // entry is recorded here.
                super.onException(code, message);
            }
        };

        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] RecallMsgs", requestHandler.getMid());

        ServiceFactory.get(IDLMessageService.class).recallMessage(messageId, requestHandler);
    }

    /**
     * Remove messages
     */
    public void removeMessages(List<Long> messageIds, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43544")) {
            change.ipc$dispatch("43544", new Object[]{this, messageIds, callback});
            return;
        }
        // A null or empty id list is rejected; the ids are sent as one removal request.
        if (messageIds == null || messageIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }
            return;
        }

        // Only convertDo is overridden, so failures go through the base handler alone, with no
        // trace or failure rate entry.
        RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(callback) {

            @Override
            public Void convertDo(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43473")) {
                    return (Void) change1.ipc$dispatch("43473", new Object[]{this, aVoid});
                }

                return aVoid;
            }

        };
        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] DelMsgs", requestHandler.getMid());
        ServiceFactory.get(IDLMessageService.class).removes(messageIds, requestHandler);
    }

    /**
     * Send message;
     */
    public void sendMessage(final MessageImpl message, Callback<MessageImpl> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43548")) {
            change.ipc$dispatch("43548", new Object[]{this, message, callback});
            return;
        }
        // Only a null message is rejected; its content and conversation are passed to the model
        // builder unchecked.
        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message is null");
            }
            return;
        }

        RPCRequestHandler<SendResultModel, MessageImpl> requestHandler = new RPCRequestHandler<SendResultModel,
                MessageImpl>(callback) {

            // Updates the caller's own message in place and returns that same instance: server id,
            // creation time, last-modify set equal to it, and status SENT. A null reply returns
            // null and leaves the message untouched.
            @Override
            public MessageImpl convertDo(SendResultModel sendResultModel) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43215")) {
                    return (MessageImpl) change1.ipc$dispatch("43215", new Object[]{this, sendResultModel});
                }
                if (null == sendResultModel) {
                    return null;
                }

                message.mMid = Utils.longValue(sendResultModel.messageId);
                message.mCreatedAt = Utils.longValue(sendResultModel.createdAt);
                message.mLastModify = message.mCreatedAt;
                message.mMessageStatus = Message.MessageStatus.SENT;

                SenderMessageStatusModel model = sendResultModel.model;
                // Unread and total counts change only when the reply has a status model; otherwise
                // the message keeps its earlier values.
                if (null != model) {
                    message.mUnreadCount = Utils.intValue(model.unReadCount);
                    message.mTotalCount = Utils.intValue(sendResultModel.model.totalCount);
                }

                return message;
            }
        };

        TraceUtil.bridgeTo("[TAG] MsgRpc", "[RPC] sendMsg", requestHandler.getMid());
        // The filter sets a timeout of 120000 and is added to the handler before the send, so it
        // applies to this request.
        RPCRequestFilter filter = new RPCRequestFilter();
        filter.setTimeout(120000L);

        // Pass-mode messages also carry the forward-mode header with the value "1"; other messages
        // are sent without it.
        if (message.mPassMode) {
            filter.setHeader(HEADER_REDIRECT_MODE, "1");
        }
        requestHandler.addBeforeFiler(filter);

        // The full message is turned into a send model with the current user's nick.
        SendMessageModel sendMessageModel = MessageConverterImpl.buildMessageModel(message,
                IMContext.getInstance().getNick());
        ServiceFactory.get(IDLSendService.class).send(sendMessageModel, requestHandler);
    }

    /**
     * Shields one message by server id; only positive ids are sent, and the reply carries no data.
     * No trace bridge or failure rate entry is recorded here.
     */
    public void shieldMessage(long messageId, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43553")) {
            change.ipc$dispatch("43553", new Object[]{this, messageId, callback});
            return;
        }
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(callback) {

            @Override
            public Void convertDo(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43298")) {
                    return (Void) change1.ipc$dispatch("43298", new Object[]{this, aVoid});
                }

                return aVoid;
            }
        };

        ServiceFactory.get(IDLMessageService.class).shieldMessage(messageId, requestHandler);
    }

    /**
     * Asks the server to translate a voice message, with no data in the reply. Each check below
     * returns early with its own reason, in this order: null message, no conversation, not SENT,
     * null content, not audio, then a failed model build.
     */
    public void translateVoice(MessageImpl message, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43560")) {
            change.ipc$dispatch("43560", new Object[]{this, message, callback});
            return;
        }
        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message is null");
            }
            return;
        }

        if (message.conversation() == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR conversation is null");
            }
            return;
        }

        // Only SENT messages are accepted; the upload model needs the server message id and the
        // conversation id to form its entity id.
        if (message.status() != Message.MessageStatus.SENT) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message is not sent");
            }
            return;
        }

        MessageContent messageContent = message.mMessageContent;
        if (messageContent == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message content is null");
            }
            return;
        }

        // 3 is the audio content type
        if (messageContent.type() != 3) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message content is not audio");
            }
            return;
        }

        // Even after the type check, buildTranslateUploadModel returns null unless the content
        // object is an AudioContent, and that case is reported here.
        TranslateUploadModel model = buildTranslateUploadModel(message);
        if (model == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERRbuild TranslateUploadModel null");
            }
            return;
        }

        RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(callback) {

            @Override
            public Void convertDo(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43286")) {
                    return (Void) change1.ipc$dispatch("43286", new Object[]{this, aVoid});
                }
                // Always returns null; the callback only needs to know that the request succeeded.
                return null;
            }
        };

        ServiceFactory.get(TranslateIService.class).translate(model, requestHandler);
    }

    /**
     * Marks one message as viewed through SyncEngine, with no sync stamp. Only the message id is
     * checked; the conversation id is passed on as given.
     */
    public void viewMessage(final String conversationId, final long messageId, final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43568")) {
            change.ipc$dispatch("43568", new Object[]{this, conversationId, messageId, callback});
            return;
        }
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // This handler is built without the caller's callback; only onSuccess below calls the
        // callback, then logs the message id.
        SyncRequestHandler<Void> requestHandler = new SyncRequestHandler<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43271")) {
                    change1.ipc$dispatch("43271", new Object[]{this, aVoid});
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
                TraceUtil.infoOnce("[TAG] MsgRpc", "[RPC] view msg succ, mid:" + messageId);
            }

            @Override
            public void onException(String code, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "43263")) {
                    change1.ipc$dispatch("43263", new Object[]{this, code, message});
                    return;
                }

                // Base handling first, then one log line with the code, reason and message id.
                super.onException(code, message);
                TraceUtil.infoOnce("[TAG] MsgRpc", "[RPC] view msg exception, code:" + code
                        + ",reason:" + message
                        + ",mid:" + messageId);
            }
        };

        // Logged before the request, so each attempt shows up in the trace alongside its success
        // or failure line.
        TraceUtil.infoOnce("[TAG] MsgRpc", "[RPC] view msg, mid:" + messageId);
        SyncEngine.get(IDLMessageStatusService.class).updateToView(conversationId, messageId, requestHandler);
    }
}
