/*
 * Batches message-read reports per conversation, sends them to the server through the message RPC,
 * and then marks those messages read in the local cache. addMessage queues an id under its
 * conversation and reschedules flushTask on the main handler. flushTask hands the work to the
 * unread-message executor, which calls flushPendingReads to drain the map. sentReadIds holds ids
 * whose report is in flight, so they are not queued again until the RPC outcome or a sync result
 * releases them. init registers a listener for server-pushed read updates, and reset empties both
 * collections.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncListener;
import com.alibaba.wukong.sync.SyncResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.pack.common.TypeHolder;
import com.selrovel.protocol.core.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Single process-wide object obtained through getInstance. addMessage, flushPendingReads and reset
 * are synchronized on it, so queueing, draining and clearing never interleave.
 */
public class MessageReadTask {

    /**
     * Created on first getInstance call and kept for the life of the class.
     */
    private static MessageReadTask instance;

    /**
     * Maps a conversation id to the ids waiting to be reported. Each list is created and grown
     * only inside addMessage and is removed whole by flushPendingReads, so one list is never sent
     * by two RPCs.
     */
    private ConcurrentHashMap<String, List<Long>> pendingReads;
    /**
     * Ids already handed to an RPC. addMessage ignores them until they are removed on success, on
     * a non-network error, or when a sync result arrives for them.
     */
    private ConcurrentSkipListSet<Long> sentReadIds;
    /**
     * One Runnable reused for every schedule, so that removeCallbacks can cancel the post still
     * waiting. It runs on the main handler and only forwards the drain to the executor.
     */
    Runnable flushTask;

    /**
     * Cancels any pending flushTask before posting it again, so each call pushes the flush back.
     * For example, ids added 200 ms apart keep the flush waiting until 500 ms after the last one,
     * while a delay of 0 runs it on the next main-loop turn.
     */
    private void scheduleFlush(long etaMillis) {
        // When a replacement for this method is registered, the call is forwarded to it and the
        // body is skipped; the same check opens every method in these files.
        if (AndroidInstantRuntime.support($ipChange, "43160")) {
            $ipChange.ipc$dispatch("43160", new Object[]{this, etaMillis});
            return;
        }
        IMContext.getInstance().getMainHandler().removeCallbacks(flushTask);
        IMContext.getInstance().getMainHandler().postDelayed(flushTask, etaMillis);
    }

    private MessageReadTask() {
        pendingReads = new ConcurrentHashMap<String, List<Long>>();
        sentReadIds = new  ConcurrentSkipListSet<Long>();

        flushTask = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "43015")) {
                    $ipChange.ipc$dispatch("43015", new Object[]{this});
                    return;
                }
                // Skips the executor hop when nothing is queued. This is only a snapshot, so
                // flushPendingReads may still find the map empty, and then it sends nothing.
                if (pendingReads.size() > 0) {
                    // The drain runs off the main thread because it waits for the instance lock
                    // and starts RPCs.
                    IMContext.getInstance().getUnReadMessageExecutor().execute(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "42999")) {
                                $ipChange.ipc$dispatch("42999", new Object[]{this});
                                return;
                            }
                            flushPendingReads();
                        }
                    });
                }
            }
        };
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized MessageReadTask getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "43178")) {
            return (MessageReadTask)$ipChange.ipc$dispatch("43178", new Object[0]);
        }
        if (instance == null) {
            instance = new MessageReadTask();
        }
        return instance;
    }

    public synchronized void addMessage(String conversationId, Long messageId) {
        if (AndroidInstantRuntime.support($ipChange, "43149")) {
            $ipChange.ipc$dispatch("43149", new Object[]{this, conversationId, messageId});
            return;
        }
        // Drops null ids and ids whose report is still in flight, which keeps a message from being
        // reported twice while its RPC is pending.
        if (messageId == null || sentReadIds.contains(messageId)) {
            return;
        }

        List<Long> ids = pendingReads.get(conversationId);
        if (ids == null) {
            ids = new ArrayList<Long>();
            pendingReads.put(conversationId, ids);
        }

        // A repeated id in the same conversation is ignored and does not push the flush back.
        if (!ids.contains(messageId)) {
            ids.add(messageId);

            // When a 51st id lands in one conversation the flush is posted with no delay;
            // otherwise it waits 500 ms. The id stays queued either way.
            if (ids.size() > 50) {
                scheduleFlush(0);// Meet flush watermarker, flush but DO NOT return
            } else {
                scheduleFlush(500);
            }
        }
    }

    /**
     * Walks the concurrent map's entry set and removes each conversation's list before sending it,
     * so a later addMessage for that cid starts a fresh list. The ids move into sentReadIds before
     * the RPC, so addMessage filters them until a callback releases them. Holding the same lock as
     * addMessage means no id is added to a list while it is being sent.
     */
    synchronized void flushPendingReads() {
        if (AndroidInstantRuntime.support($ipChange, "43196")) {
            $ipChange.ipc$dispatch("43196", new Object[]{this});
            return;
        }
        for (Map.Entry<String, List<Long>> entry : pendingReads.entrySet()) {
            final String cid = entry.getKey();
            // Not null here, because every path that removes or clears entries holds this same
            // lock.
            final List<Long> ids = pendingReads.remove(cid);
            sentReadIds.addAll(ids);

            // The conversation id travels to the RPC as a business argument, next to the id list.
            Map<String, String> bizArgs = new HashMap<String, String>();
            bizArgs.put("cid", cid);

            ModuleCenterV1.getInstance().getMessageRpc().readMessages(
                    bizArgs, ids, new Callback<Void>() {
                        private static transient IpChange $ipChange;

                        // The local cache is marked read only after the server confirms. The
                        // finally block releases the ids even if a cache update throws, so they
                        // can be queued again.
                        public void onSuccess(Void v) {
                            if (AndroidInstantRuntime.support($ipChange, "43127")) {
                                $ipChange.ipc$dispatch("43127", new Object[]{this, v});
                                return;
                            }
                            TraceUtil.infoOnce("[TAG] MsgRead", "[RPC] read succ");
                            try {
                                ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(cid, ids);
                                //刷新任务会话最后一条消息已读及任务阅读状态
                                boolean isOpenGroupTaskLastRead = IMUtils.isOpenGroupTaskLastMessageReadFlag();
                                // The group-task last-message state is refreshed only when that
                                // feature flag is on.
                                if(isOpenGroupTaskLastRead) {
                                    ModuleCenterV1.getInstance().getConversationCache().updateGroupTaskLastMessageReadState(cid, ids);
                                }
                            } finally {
                                sentReadIds.removeAll(ids);
                            }
                        }

                        public void onException(String code, String reason) {
                            if (AndroidInstantRuntime.support($ipChange, "43031")) {
                                $ipChange.ipc$dispatch("43031", new Object[]{this, code, reason});
                                return;
                            }
                            TraceUtil.errorOnce("[TAG] MsgRead", "[RPC] read err: " + code + " " + reason);
                            // On a request timeout or a broken network the ids stay in
                            // sentReadIds, so addMessage keeps ignoring them until a sync result
                            // releases them. On any other error they are released at once.
                            if (String.valueOf(Constants.Status.REQUEST_TIMEOUT.code).equals(code) == false
                                    && String.valueOf(Constants.Status.NETWORK_BROKEN.code).equals(code) == false) {
                                sentReadIds.removeAll(ids);
                            }
                        }

                        // Progress is ignored for read reports.
                        public void onProgress(Void data, int progress) {
                            if (AndroidInstantRuntime.support($ipChange, "43063")) {
                                $ipChange.ipc$dispatch("43063", new Object[]{this, data, progress});
                                return;
                            }
                        }
                    });
        }
    }

    public void init() {
        if (AndroidInstantRuntime.support($ipChange, "43188")) {
            $ipChange.ipc$dispatch("43188", new Object[]{this});
            return;
        }
        // Listens for updateToRead sync pushes, whose single argument is decoded as List<Long>.
        // Read changes made elsewhere reach the cache only after this listener is registered.
        SyncEngine.addSyncListener(IDLMessageStatusService.class, "updateToRead",
                new SyncListener<Void>(new Type[]{new TypeHolder<List<Long>>() {
                }.getType()}) {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onResult(final SyncResult<Void> result) {
                            if (AndroidInstantRuntime.support($ipChange, "42973")) {
                                $ipChange.ipc$dispatch("42973", new Object[]{this, result});
                                return;
                            }
                            // Successful pushes are applied on the message-sync executor; failures
                            // are only logged.
                            if (result.mSuccess) {
                                IMContext.getInstance().getMessageSyncExecutor().execute(
                                        new Runnable() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                if (AndroidInstantRuntime.support($ipChange, "42954")) {
                                                    $ipChange.ipc$dispatch("42954", new Object[]{this});
                                                    return;
                                                }
                                                List<Long> ids = null;
                                                try {
                                                    // The cid comes from the result extras and is null
                                                    // when no extras were sent.
                                                    String cid = result.mExtras == null ? null : result.mExtras.get("cid");
                                                    // Unchecked cast. Any exception from it or from the
                                                    // cache update is printed and swallowed.
                                                    ids = (List<Long>)result.args[0];
                                                    ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(cid, ids);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // Releases these ids from the in-flight set,
                                                    // including ids kept there after a timeout, so they
                                                    // can be reported again.
                                                    if (ids != null) {
                                                        sentReadIds.removeAll(ids);
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                TraceUtil.errorOnce("[TAG] MsgRead", "[RPC] offline read err: "
                                        + result.mErrorCode + " " + result.mErrorDesc);
                            }
                        }
                    });
    }

    /**
     * Drops queued and in-flight ids. A flushTask already posted still runs but finds the map
     * empty.
     */
    public synchronized void reset() {
        if (AndroidInstantRuntime.support($ipChange, "43203")) {
            $ipChange.ipc$dispatch("43203", new Object[]{this});
            return;
        }
        pendingReads.clear();
        sentReadIds.clear();
    }

    /**
     * Hook consulted by the support check at the top of each method.
     */
    private static transient IpChange $ipChange;

}
