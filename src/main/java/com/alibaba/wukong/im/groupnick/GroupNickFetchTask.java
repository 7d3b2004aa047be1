/*
 * Batches requests for group nicknames so that calls made close together share one remote fetch.
 * Each start call records a conversation id and openId on a handler thread and pushes a single
 * pending fetch 200 ms into the future. When the fetch runs, it swaps out the pending map and
 * sends one listGroupNicks request per conversation on the user executor. Results are merged
 * locally through GroupNickServiceImpl.updateLocalGroupNicks, using the syncFlag given at
 * construction. The pending map is only touched by runnables posted to the handler, so both adding
 * ids and draining the map happen on that one looper thread.
 */
package com.alibaba.wukong.im.groupnick;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A helper task to merge multiple {@link GroupNickObject} requests into one
 * remote request.
 */
public class GroupNickFetchTask {

    /**
     * Stays null until the first start call creates it; after that every addition and fetch is
     * posted here.
     */
    private Handler handler;

    private FetchRunnable fetchRunnable = new FetchRunnable();
    /**
     * Maps each conversation id to the openIds waiting for the next fetch. The set removes
     * duplicates, so two start("c", 5) calls in one window send openId 5 only once.
     */
    private ConcurrentHashMap<String, Set<Long>> pendingNicks = new ConcurrentHashMap<String, Set<Long>>();

    /**
     * Passed as the isMsg argument when fetched nicks are merged locally.
     */
    private boolean syncFlag = false;

    public GroupNickFetchTask(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * The handler is bound to the looper of the first thread that calls this method, and all later
     * batching runs on that thread. If that thread has no looper, the main looper is used.
     */
    public synchronized void start(final String conversationId, final long openId) {
        // Because start is synchronized, two threads calling it at once still create only one
        // handler.
        if (handler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new Handler(looper);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                addPendingOpenId(conversationId, openId);
                // Cancelling and re-posting restarts the delay on each call. Calls at 0 ms and 150
                // ms produce one fetch at about 350 ms, and while calls keep arriving less than
                // 200 ms apart the fetch keeps moving later.
                handler.removeCallbacks(fetchRunnable);
                // batch requests arriving within the delay into one fetch
                handler.postDelayed(fetchRunnable, 200L);
            }
        });
    }

    private void addPendingOpenId(String conversationId, long openId) {
        // The check and the put are not atomic together, but this only runs on the handler thread,
        // so no other writer can interleave.
        if (pendingNicks.get(conversationId) == null) {
            pendingNicks.put(conversationId, new HashSet<Long>());
        }
        pendingNicks.get(conversationId).add(openId);
    }

    public class FetchRunnable implements Runnable {
        private FetchRunnable() {}

        @Override
        public void run() {
            // Swapping in a new map means ids added while the requests go out fall into the next
            // batch instead of this one.
            final ConcurrentHashMap<String, Set<Long>> fetchRequests = pendingNicks;
            pendingNicks = new ConcurrentHashMap<String, Set<Long>>();

            for (final Map.Entry<String, Set<Long>> fetch : fetchRequests.entrySet()) {
                final String conversationId = fetch.getKey();
                // Copies the set into the list form the remote request takes, one request per
                // conversation.
                final List<Long> openIds = new ArrayList<Long>(fetch.getValue());

                // Network work is moved off the looper thread so the handler stays free to collect
                // new ids.
                IMContext.getInstance().getUserExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ConversationServiceImpl.getInstance().listGroupNicks(
                                conversationId,
                                openIds,
                                new Callback<List<GroupNickObject>>() {
                                    @Override
                                    public void onSuccess(final List<GroupNickObject> nicks) {
                                        TraceUtil.infoOnce("WKLog", "[groupNick]bulkFetch. result num:" + (nicks != null ? nicks.size() : 0));
                                        // No callback is passed, so nothing is told when the local
                                        // merge finishes.
                                        GroupNickServiceImpl.getInstance().updateLocalGroupNicks(nicks, null, syncFlag);
                                    }

                                    @Override
                                    public void onProgress(List<GroupNickObject> data, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        // Failed ids are only logged and are not queued again; a
                                        // later start call is needed to retry them.
                                        TraceUtil.infoOnce("WKLog", "[groupNick]bulkFetch: fail.");
                                    }
                                });
                    }
                });
            }
        }
    }
}
