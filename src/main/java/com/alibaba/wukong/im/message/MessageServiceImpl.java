/*
 * Exposes the message API as one shared instance whose public methods check their arguments and
 * the login state, then do the work on an IMTask bound to one of the IMContext executors. Each
 * method first asks AndroidInstantRuntime whether a replacement body is registered under its
 * string key; if so, the arguments are handed to that replacement and the local body is skipped.
 * Forwarding and remote removal run an RPC through the message RPC module and then, in onAfterRpc,
 * write the outcome into the message cache and the conversation cache. Local reads and writes go
 * straight to the message cache, and listener calls go to MessageEventPoster.
 */
package com.alibaba.wukong.im.message;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields, so each method works only with its arguments and the shared caches and
 * RPC module reached through ModuleCenterV1.
 */
public class MessageServiceImpl implements MessageService {
    /**
     * Static hook read at the start of every method; each anonymous task class declares its own
     * field of the same name, which shadows this one inside it.
     */
    private static transient IpChange $ipChange;

    /**
     * A private constructor means InstanceHolder is the only place an instance is created.
     */
    private MessageServiceImpl() {
    }

    /**
     * The JVM initializes this class once, on its first use in getInstance, so the single instance
     * is built lazily without any explicit locking.
     */
    private static class InstanceHolder {
        public static MessageServiceImpl instance = new MessageServiceImpl();
    }

    public static MessageService getInstance() {
        IpChange change = $ipChange;
        // Same pattern in every method: support(change, key) decides whether the call goes to
        // ipc$dispatch with this and the arguments packed in an Object array. Here there is no
        // this, because the method is static.
        if (AndroidInstantRuntime.support(change, "43966")) {
            return (MessageService) change.ipc$dispatch("43966", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    @Override
    public void addMessageChangeListener(MessageChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43799")) {
            change.ipc$dispatch("43799", new Object[]{this, listener});
            return;
        }
        // Registration is delegated as is; whether a duplicate listener is accepted depends on
        // MessageEventPoster.
        MessageEventPoster.registerChangeListener(listener);
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43802")) {
            change.ipc$dispatch("43802", new Object[]{this, listener});
            return;
        }
        MessageEventPoster.registerListener(listener);
    }

    @Override
    public void clearMemoryCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43868")) {
            change.ipc$dispatch("43868", new Object[]{this});
            return;
        }
        // Drops every entry in the in-memory message cache, not only the entries of one
        // conversation.
        ModuleCenterV1.getInstance().getMessageCache().clear();
    }

    @Override
    public void combineForward(List<Message> messages, String toConversationId,
                               Map<String, String> summary,
                               Callback<Message> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43870")) {
            change.ipc$dispatch("43870", new Object[]{this, messages, toConversationId, summary, callback});
            return;
        }
        // Convenience overload that passes null for the attachments map and leaves all the checks
        // to the full overload.
        combineForward(messages, toConversationId, summary, null, callback);
    }

    @Override
    public void combineForward(List<Message> messages,
                               final String toConversationId,
                               Map<String, String> summary,
                               Map<String, ContentModel> attachments,
                               final Callback<Message> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43872")) {
            change.ipc$dispatch("43872", new Object[]{this, messages, toConversationId, summary, attachments, callback});
            return;
        }
        // The checks run in a fixed order, so an empty list is reported before an empty target id.
        // Both use error code 101002, and neither starts a task.
        if (messages == null || messages.size() == 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR messages is empty");
            return;
        }

        if (TextUtils.isEmpty(toConversationId)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR toConversationId is empty");
            return;
        }

        // isLogin receives the callback, which suggests it reports the failure itself; this method
        // only stops.
        if (!IMUtils.isLogin(callback)) {
            return;
        }

        // Uses the monotonic elapsedRealtime clock so the measured cost is not affected by
        // wall-clock changes. For example, a start of 1000 ms and an end of 1350 ms report 350 ms.
        final long startTime = SystemClock.elapsedRealtime();

        // The task delivers one merged MessageImpl to the caller's Callback<Message>, and its RPC
        // runs on the message RPC executor.
        new IMTask<Void, MessageImpl>(callback, true, IMContext.getInstance().getMessageRpcExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(Void input, Callback<MessageImpl> callback) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43756")) {
                    change.ipc$dispatch("43756", new Object[]{this, input, callback});
                    return;
                }
                // Every element must be a MessageImpl; any other Message implementation makes this
                // cast throw ClassCastException inside the task.
                List<MessageImpl> mergedMessages = new ArrayList<>(messages.size());
                for (Message m : messages) {
                    mergedMessages.add((MessageImpl) m);
                }

                // The task's callback is passed to the RPC, so the server's merged message becomes
                // the RPCResult that onAfterRpc receives.
                ModuleCenterV1.getInstance().getMessageRpc().
                        combineForward(mergedMessages, toConversationId, summary, attachments, callback);
            }

            // Runs after the RPC completes. It persists a successful result and always reports a
            // monitor point, then returns the result unchanged.
            @Override
            public IMTask<Void, MessageImpl>.RPCResult onAfterRpc(IMTask<Void, MessageImpl>.RPCResult result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43699")) {
                    return (IMTask.RPCResult) change.ipc$dispatch("43699", new Object[]{this, result});
                }
                try {
                    // A success with a null payload is treated like a failure for caching: nothing
                    // is stored and the conversation is left as it was.
                    if (result.mIsSuccess && result.mRpcResult != null) {
                        MessageImpl mergedMessage = result.mRpcResult;
                        // Stamps the local wall-clock send time before the insert, so the cached
                        // copy carries it.
                        mergedMessage.mSentLocalTime = System.currentTimeMillis();

                        // add merged message to db and cache
                        ModuleCenterV1.getInstance().getMessageCache().insert(toConversationId, mergedMessage);

                        // update the last message data of conversation
                        ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(toConversationId, mergedMessage);
                    }
                } catch (WKException e) {
                    // A cache failure is only logged. If insert throws, updateLastMessage is
                    // skipped, and the RPC result is still returned as a success.
                    Log.w("WKLog", "combineForward save msgs err", e);
                } finally {
                    // The reporting sits in finally, so it happens even when the cache write
                    // threw.
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    MonitorInfo monitorInfo = new MonitorInfo();
                    // The error code is filled in only on failure; on success the MonitorInfo
                    // keeps its defaults.
                    if (!result.mIsSuccess) {
                        monitorInfo.errorCode = result.mErrCode;
                    }
                    // Records the elapsed time for the merge-forward under the "msg" category,
                    // together with the success flag.
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("msg", "1", "forward_merge_msg", costTime, result.mIsSuccess, monitorInfo);
                }

                return result;
            }

        }.start();
    }

    /**
     * Asynchronous lookup of specific message ids in the local store; no RPC is made, although the
     * work still runs inside an IMTask.
     */
    @Override
    public void getLocalMessages(final String cid, final List<Long> messageIds,
                                 final Callback<List<Message>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43972")) {
            change.ipc$dispatch("43972", new Object[]{this, cid, messageIds, callback});
            return;
        }
        // A null callback returns at once, because there would be nobody to receive the result; no
        // task is created.
        if (null == callback) {
            return;
        }

        if (!IMUtils.isLogin(callback)) {
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            callback.onException(null, "cid is empty");
            return;
        }

        // The ListCallback wrapper lets the task produce List<MessageImpl> while the caller
        // receives List<Message>. The task runs on the conversation sync executor.
        new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<>(callback), false,
                IMContext.getInstance().getConversationSyncExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(Void input, Callback<List<MessageImpl>> callback) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43783")) {
                    change.ipc$dispatch("43783", new Object[]{this, input, callback});
                    return;
                }
                // Whatever the cache returns, including null or an empty list, is passed on as a
                // success.
                List<MessageImpl> msgList = ModuleCenterV1.getInstance().getMessageCache().getLocalMessages(
                        cid, messageIds);
                if (callback != null) {
                    callback.onSuccess(msgList);
                }
            }

        }.start();
    }

    /**
     * Synchronous variant that blocks the calling thread for the cache read.
     */
    @Override
    public List<Message> getLocalMessages(String cid, final List<Long> messageIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43980")) {
            return (List) change.ipc$dispatch("43980", new Object[]{this, cid, messageIds});
        }
        // Returns null rather than an empty list when not logged in, when cid is empty, or when
        // nothing is found, so callers must null-check the result.
        if (!IMUtils.isLogin(null)) {
            return null;
        }

        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        List<MessageImpl> msgList = ModuleCenterV1.getInstance().getMessageCache().getLocalMessages(cid, messageIds);
        if (msgList == null || msgList.size() <= 0) {
            return null;
        }
        // The result is copied into a new List<Message> because a List<MessageImpl> cannot be
        // returned as a List<Message> under Java's invariant generics.
        List<Message> result = new ArrayList<>();
        result.addAll(msgList);

        return result;
    }

    /**
     * Paged local query: it starts from startMessageId, keeps only the given types and returns at
     * most limit messages, as passed to the cache.
     */
    @Override
    public void getLocalMessages(final String cid, final long startMessageId,
                                 final int[] msgTypes, final int limit, final Callback<List<Message>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43986")) {
            change.ipc$dispatch("43986", new Object[]{this, cid, startMessageId, msgTypes, limit, callback});
            return;
        }
        if (null == callback) {
            return;
        }

        if (!IMUtils.isLogin(callback)) {
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            callback.onException(null, "cid is empty");
            return;
        }
        // The checks run in this order, so cid = "c1", limit = 0 and msgTypes = {} reports "limit
        // <= 0" and never reaches the type check.
        if (limit <= 0) {
            callback.onException(null, "limit <= 0");
            return;
        }

        if (msgTypes == null || msgTypes.length == 0) {
            callback.onException(null, "msgType is empty");
            return;
        }

        // Unlike the id lookup above, this query runs on the message RPC executor, even though it
        // only reads the local database.
        new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<>(callback), false,
                IMContext.getInstance().getMessageRpcExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(Void input, Callback<List<MessageImpl>> callback) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43795")) {
                    change.ipc$dispatch("43795", new Object[]{this, input, callback});
                    return;
                }
                // load the message list from local db
                List<MessageImpl> msgList = ModuleCenterV1.getInstance().getMessageCache().getLocalMessages(
                        cid, startMessageId, msgTypes, limit);
                // The local callback parameter shadows the caller's callback; this one belongs to
                // the task, and the null check guards it.
                if (callback != null) {
                    callback.onSuccess(msgList);
                }

            }

        }.start();
    }

    /**
     * Writes a caller-built message into the cache under the conversation the message reports. It
     * returns quietly for a null message or a message with no conversation.
     */
    @Override
    public void insertLocalMessage(Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43991")) {
            change.ipc$dispatch("43991", new Object[]{this, msg});
            return;
        }
        if (null == msg || null == msg.conversation()) {
            return;
        }
        // The cast requires a MessageImpl. A WKException from the cache is logged and swallowed,
        // so the caller gets no sign of failure.
        try {
            ModuleCenterV1.getInstance().getMessageCache()
                    .insert(msg.conversation().conversationId(), (MessageImpl) msg);
        } catch (WKException e) {
            Log.w("WKLog", "insertLocalMessage save msg err", e);
        }
    }

    @Override
    public MessageContent parseMessageContent(int type, String contentString) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43994")) {
            return (MessageContent) change.ipc$dispatch("43994", new Object[]{this, type, contentString});
        }
        // Parsing is delegated entirely to MessageContentImpl.fromString, keyed by the numeric
        // type.
        return MessageContentImpl.fromString(type, contentString);
    }

    /**
     * Forwards each message on its own into the target conversation and returns the new copies as
     * a list, in contrast with combineForward, which sends one merged message.
     */
    @Override
    public void forwardWithTransformBatch(List<Message> messages, final String toConversationId,
                                          final Callback<List<Message>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43954")) {
            change.ipc$dispatch("43954", new Object[]{this, messages, toConversationId, callback});
            return;
        }
        if (messages == null || messages.size() == 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR messages is empty");
            return;
        }

        if (TextUtils.isEmpty(toConversationId)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR toConversationId is empty");
            return;
        }

        if (!IMUtils.isLogin(callback)) {
            return;
        }

        final long startTime = SystemClock.elapsedRealtime();
        // ListCallback turns the task's List<MessageImpl> into the caller's List<Message>.
        new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<>(callback), true,
                IMContext.getInstance().getMessageRpcExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(Void input, Callback<List<MessageImpl>> callback) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43686")) {
                    change.ipc$dispatch("43686", new Object[]{this, input, callback});
                    return;
                }
                // Builds a typed list for the RPC; as in combineForward, each element must be a
                // MessageImpl.
                List<MessageImpl> messageList = new ArrayList<>(messages.size());
                for (Message msg : messages) {
                    messageList.add((MessageImpl) msg);
                }

                ModuleCenterV1.getInstance().getMessageRpc().forwardWithTransformBatch(messageList,
                        toConversationId, callback);
            }

            // Reports the monitor point first and then caches the forwarded messages, so a cache
            // exception cannot prevent the report.
            @Override
            public IMTask<Void, List<MessageImpl>>.RPCResult onAfterRpc(IMTask<Void, List<MessageImpl>>.RPCResult result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43679")) {
                    return (IMTask.RPCResult) change.ipc$dispatch("43679", new Object[]{this, result});
                }
                try {
                    // The cost runs from the moment the method was called to the moment onAfterRpc
                    // runs, so it includes any wait before the task started.
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    MonitorInfo monitorInfo = new MonitorInfo();
                    if (!result.mIsSuccess) {
                        monitorInfo.errorCode = result.mErrCode;
                    }
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("msg", "1.0.0", "forward_single_msg", costTime, result.mIsSuccess, monitorInfo);
                    // Caching happens only on a success with a non-empty list; an empty success
                    // changes neither cache.
                    if (result.mIsSuccess && result.mRpcResult != null && result.mRpcResult.size() > 0) {
                        boolean messageUpdate = false;
                        MessageImpl decideMessage = null;
                        // Each message is stamped and inserted in turn. If one insert throws
                        // WKException, the rest are not inserted and the conversation's last
                        // message is not updated.
                        for (MessageImpl msgImpl : result.mRpcResult) {
                            messageUpdate = true;
                            msgImpl.mSentLocalTime = System.currentTimeMillis();

                            // put messages into cache
                            ModuleCenterV1.getInstance().getMessageCache().insert(toConversationId, msgImpl);

                            // Picks the message with the largest createdAt, and the <= lets a tie
                            // go to the later message. For example, createdAt values 100, 200, 200
                            // select the third message.
                            if (decideMessage == null || decideMessage.createdAt() <= msgImpl.createdAt()) {
                                decideMessage = msgImpl;
                            }
                        }

                        // Set inside the loop, so it is true whenever at least one message was
                        // processed, which is when decideMessage is non-null.
                        if (messageUpdate) {
                            // update the last message data of conversation
                            ModuleCenterV1.getInstance().getConversationCache()
                                    .updateLastMessage(toConversationId, decideMessage);
                        }
                    }
                } catch (WKException e) {
                    Log.w("WKLog", "forwardWithTransformBatch save msgs err", e);
                }
                return result;
            }
        }.start();
    }

    /**
     * Deletes messages only from the local cache and makes no RPC; the server copies stay as they
     * are.
     */
    @Override
    public void removeLocalMessages(final Callback<Void> callback, final String conversationId, final Long... messageIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44002")) {
            change.ipc$dispatch("44002", new Object[]{this, callback, conversationId, messageIds});
            return;
        }
        // Declared outside the try so that finally can end the trace on every path, including the
        // early returns after a failed check.
        WKTrace trace = null;
        try {
            // The conversationId and messageIds checks report error code 101002 before any task
            // starts.
            trace = TraceUtil.startTrace("[TAG] MsgServ");

            if (TextUtils.isEmpty(conversationId)) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversationId is invalid");
                return;
            }

            if (messageIds == null || messageIds.length == 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageIds");
                return;
            }
            // Logs the start only after both checks pass, so rejected calls leave no start entry
            // in this trace.
            trace.info("[API] RmLocalMsgs start -> cid=" + conversationId + " size=" + messageIds.length);

            if (!IMUtils.isLogin(callback)) {
                return;
            }

            // The task runs on the message sync executor and produces no value.
            new IMTask<Void, Void>(callback, false, IMContext.getInstance().getMessageSyncExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void input, Callback<Void> taskCallback) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "43669")) {
                        change.ipc$dispatch("43669", new Object[]{this, input, taskCallback});
                        return;
                    }
                    // Arrays.asList gives a fixed-size list view over the varargs array, so null
                    // ids are passed to the cache as they are.
                    List<Long> messageIdList = Arrays.asList(messageIds);

                    // remove the messages from local cache
                    ModuleCenterV1.getInstance().getMessageCache().removeMessages(conversationId, messageIdList);
                    // the caller's callback is notified directly
                    CallbackUtils.onSuccess(callback, null);
                }

            }.start();

        } finally {
            // Ends the trace as soon as the task has been started, so it does not cover the
            // asynchronous removal.
            TraceUtil.endTrace(trace);
        }
    }

    @Override
    public void removeMessageChangeListener(MessageChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44008")) {
            change.ipc$dispatch("44008", new Object[]{this, listener});
            return;
        }
        MessageEventPoster.unregisterChangeListener(listener);
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44015")) {
            change.ipc$dispatch("44015", new Object[]{this, listener});
            return;
        }
        MessageEventPoster.unregisterListener(listener);
    }

    /**
     * Deletes messages on the server first, and removes them from the local cache only if that RPC
     * succeeds.
     */
    @Override
    public void removeMessages(Callback<Void> callback, final String conversationId, final Long... messageIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44019")) {
            change.ipc$dispatch("44019", new Object[]{this, callback, conversationId, messageIds});
            return;
        }
        WKTrace trace = null;
        try {
            // The conversation id is logged before validation, so even rejected calls leave a
            // trace entry.
            trace = TraceUtil.startTrace("[TAG] MsgServ");
            trace.info("[API] RmMsgs, cid=" + conversationId);

            if (TextUtils.isEmpty(conversationId)) {
                trace.error("[API] Param conv null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversationId is invalid");
                return;
            }

            if (messageIds == null || messageIds.length == 0) {
                trace.error("[API] Param msgIds null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageIds");
                return;
            }

            if (!IMUtils.isLogin(callback)) {
                return;
            }

            // Built before the task starts; onAfterRpc uses this full list, nulls and offline ids
            // included, to remove entries from the cache.
            final List<Long> messageIdList = Arrays.asList(messageIds);
            trace.info("[API] MsgIds sz=" + messageIds.length);

            // Runs on the message RPC executor, the same executor the forward calls use.
            new IMTask<Void, Void>(callback, true, IMContext.getInstance().getMessageRpcExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void input, Callback<Void> callback) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "43608")) {
                        change.ipc$dispatch("43608", new Object[]{this, input, callback});
                        return;
                    }
                    // Null ids and ids that IMUtils.isMessageOffline flags are left out of the
                    // RPC. For example, ids {5, null, an offline id} send only [5].
                    List<Long> realMessageIds = new ArrayList<Long>();
                    for (Long mId : messageIds) {
                        if (mId == null) {
                            continue;
                        }
                        if (!IMUtils.isMessageOffline(mId)) {
                            realMessageIds.add(mId);
                        }
                    }
                    // The RPC gets the task's callback, so its outcome becomes the RPCResult that
                    // onAfterRpc sees.
                    if (!realMessageIds.isEmpty()) {
                        ModuleCenterV1.getInstance().getMessageRpc().removeMessages(realMessageIds, callback);
                        return;
                    }
                    // When every id was filtered out, success is reported directly without a
                    // server call.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                // Keeps the local cache in step with the server. On failure, the cached messages
                // stay where they are.
                @Override
                public IMTask<Void, Void>.RPCResult onAfterRpc(IMTask<Void, Void>.RPCResult result) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "43603")) {
                        return (IMTask.RPCResult) change.ipc$dispatch("43603", new Object[]{this, result});
                    }
                    // Removes every requested id from the cache, including ids that were never
                    // sent to the server.
                    if (result.mIsSuccess) {
                        ModuleCenterV1.getInstance().getMessageCache().removeMessages(conversationId, messageIdList);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * Marks the given messages as read by every receiver, using the local cache only.
     */
    @Override
    public void updateMsgAllRead(final String cid, List<Message> messageList, final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44028")) {
            change.ipc$dispatch("44028", new Object[]{this, cid, messageList, callback});
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR cid is empty");
            return;
        }
        if (messageList == null || messageList.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR messageList is empty");
            return;
        }

        // The messages are copied into a new list, so changes the caller makes to messageList
        // after this call do not affect the task's loop.
        final List<Message> copy = new ArrayList<Message>(messageList);

        // Runs on the message sync executor; unlike the other task-based methods, there is no
        // login check before it starts.
        new IMTask<Void, Void>(callback, false, IMContext.getInstance().getMessageSyncExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(Void input, Callback<Void> callback) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43769")) {
                    change.ipc$dispatch("43769", new Object[]{this, input, callback});
                    return;
                }
                // Null entries and entries that are not MessageImpl are skipped silently.
                for (Message msg : copy) {
                    if (msg == null || !(msg instanceof MessageImpl)) {
                        continue;
                    }
                    final MessageImpl msgImpl = (MessageImpl) msg;
                    // Only messages not yet read by all receivers are written. For those,
                    // updateUnreadCount receives 0 and the message's receiverCount.
                    if (!msgImpl.allReceiversRead()) {
                        TraceUtil.infoOnce(null, "[CACHE] checkSynLocalMessages, update read status, cid:" + cid + ",msgId:" + msgImpl.messageId());
                        ModuleCenterV1.getInstance().getMessageCache().updateUnreadCount(
                                cid, msgImpl, 0, msgImpl.receiverCount());
                    }
                }
                // Success is reported after the loop, even if every message was skipped.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }.start();
    }
}
