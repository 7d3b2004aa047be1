/*
 * Batches read marks for messages and sends them to the server after a quiet period. addMessage
 * records msgId to viewId in pendingViews and restarts a one-second timer on the main handler.
 * When the timer fires, flushTask hands flushViews to the message RPC executor, which moves each
 * entry into pendingIds and calls viewMessage. pendingIds stops a view id from being queued again
 * while its request is out. It is cleared on success, on errors other than timeout or broken
 * network, on a successful updateToView sync result registered by init, or by reset.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncListener;
import com.alibaba.wukong.sync.SyncResult;
import com.selrovel.protocol.core.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 标记消息已读策略: 加入定时器合并消息进行处理
 */
public class MessageViewTask {
    private static MessageViewTask instance;

    /**
     * Keyed by message id, so a second addMessage for the same msgId before a flush replaces that
     * message's view id instead of queuing both.
     */
    private ConcurrentHashMap<String, Long> pendingViews = new ConcurrentHashMap<String, Long>();

    /**
     * View ids whose request has been sent but not yet settled; addMessage ignores any id found
     * here.
     */
    private ConcurrentSkipListSet<Long> pendingIds = new ConcurrentSkipListSet<Long>();

    /**
     * Removing before posting restarts the timer: calls at 0 ms and 500 ms leave a single flush at
     * 1500 ms that sends both entries.
     */
    private void scheduleFlush(long delay) {
        IMContext.getInstance().getMainHandler().removeCallbacks(flushTask);
        IMContext.getInstance().getMainHandler().postDelayed(flushTask, delay);
    }

    /**
     * Runs on the main handler and only checks for pending work; the network calls are moved to
     * the RPC executor.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // 调度线程池提交给消息执行线程池
            if (pendingViews.size() > 0) {
                IMContext.getInstance().getMessageRpcExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        flushViews();
                    }
                });
            }
        }
    };

    private MessageViewTask() {
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static MessageViewTask getInstance() {
        if (instance == null) {
            instance = new MessageViewTask();
        }
        return instance;
    }

    /**
     * add a msg to be viewed once:
     * add it to the pending queue if the viewid is not being sent yet
     * and schedule a delayed flush
     */
    public synchronized void addMessage(String msgId, long viewId) {
        // id <= 0不参与计算已读未读
        if (viewId <= 0) {
            return;
        }
        // 正在标记中，不要再标记
        if (pendingIds.contains(viewId)) {
            return;
        }
        pendingViews.put(msgId, viewId);
        scheduleFlush(1000L);
    }

    /**
     * send every pending view to the server
     */
    synchronized void flushViews() {
        for (Map.Entry<String, Long> en : pendingViews.entrySet()) {
            final String msgId = en.getKey();
            // Removing while iterating empties pendingViews as entries are sent; ConcurrentHashMap
            // iterators are weakly consistent and do not throw ConcurrentModificationException.
            final Long viewId = pendingViews.remove(msgId);
            // mark as in flight; removed on success or on non-network exception
            pendingIds.add(viewId);
            ModuleCenterV1.getInstance().getMessageRpc().viewMessage(msgId, viewId, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(viewId);
                    // Builds the same single-id list that the sync listener in init passes to
                    // updateViewStatus.
                    ModuleCenterV1.getInstance().getMessageCache().updateViewStatus(msgId, ids);
                    pendingIds.remove(viewId);
                }

                @Override
                public void onProgress(Void data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    // Both status codes are compared as strings. Timeout and broken-network errors
                    // keep viewId in pendingIds, so addMessage keeps rejecting it until a sync
                    // result or reset clears it. Any other error code frees the id for a later
                    // attempt.
                    if (!String.valueOf(Constants.Status.REQUEST_TIMEOUT.code).equals(code)
                            && !String.valueOf(Constants.Status.NETWORK_BROKEN.code).equals(code)) {
                        pendingIds.remove(viewId);
                    }
                }
            });
        }
    }

    /**
     * Each call adds another listener. args are read as (String msgId, Long viewId), matching the
     * Type array given to SyncListener.
     */
    public void init(){
        // 标记消息已读的同步结果回来后更新本地已读状态
        SyncEngine
                .addSyncListener(IDLMessageStatusService.class, "updateToView", new SyncListener<Void>(new Type[]{String.class, Long.class}) {
                    @Override
                    public void onResult(final SyncResult<Void> result) {
                        if (result.mSuccess) {
                            // Cache work runs on the sync executor rather than on the thread that
                            // delivers the result.
                            IMContext.getInstance().getMessageSyncExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Object[] args = result.args;
                                        String msgId = (String) args[0];
                                        Long viewId = (Long) args[1];
                                        List<Long> ids = new ArrayList<Long>();
                                        ids.add(viewId);
                                        ModuleCenterV1.getInstance().getMessageCache().updateViewStatus(msgId, ids);
                                        pendingIds.remove(viewId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    // 清理内存资源
    public synchronized void reset() {
        // An already posted flushTask is not cancelled; if it fires later, it finds pendingViews
        // empty and does nothing.
        pendingViews.clear();
        pendingIds.clear();
    }
}
