/*
 * Sits between the conversation service and a screen's own ConversationListener, holding back
 * added and removed events while the list scrolls, while the activity is stopped, or while posting
 * is turned off. A delegate scroll listener marks scrolling and schedules a main-thread task that
 * clears the flag and replays the buffered events. Buffered events are merged into one list per
 * event kind. The receiver registers for lifecycle callbacks in its constructor: resume flushes,
 * stop buffers, and destroy unregisters it and drops its references. Refresh events always pass
 * straight through.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.AbsListView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class ConversationReceiver extends ActivityLifecycleCallbacksCompat implements ConversationListener {

    public class ListStateListener extends IMEventButler.DelegateScrollListener {

        ListStateListener() {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Scroll events are throttled to one scheduled flush per 100 ms. Scrolls at 0, 50 and
            // 120 ms schedule flushes at 200 and 320 ms, and the one at 50 ms is skipped. Each
            // flush clears the flag until the next scroll sets it again.
            scrolling = true;
            long curr = System.currentTimeMillis();
            if (curr - lastScrollTime > 100) {
                lastScrollTime = System.currentTimeMillis();
                handler.postDelayed(refreshTask, 200);
            }
        }

        /**
         * A single task instance; if it is posted several times, it runs once per post.
         */
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                scrolling = false;
                flushPending();
            }
        };
    }

    private ConversationListener conversationListener;
    /**
     * Also set by onActivityStopped, so events are buffered while the activity is in the
     * background.
     */
    private boolean scrolling = false;
    private SparseArray<List<Conversation>> pendingConversations = new SparseArray<>();
    private Handler handler;
    /**
     * Time of the last scroll that scheduled a flush; it drives the 100 ms throttle.
     */
    private long lastScrollTime = 0;
    private AbsListView listView;
    private ListStateListener scrollListener;
    private Activity activity;
    private boolean shouldPost = true;
    private LifecycleMonitor lifecycleMonitor;

    public ConversationReceiver(Activity activity, ConversationListener conversationListener, AbsListView listView,
                                AbsListView.OnScrollListener scrollListener) {
        this.conversationListener = conversationListener;
        this.listView = listView;
        this.activity = activity;
        // Uses the main looper so the delayed flush runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.scrollListener = new ListStateListener();
        // Installs the delegate so that the caller's scroll listener still receives the scroll
        // events.
        IMEventButler.setDelegateScrollListener(listView, this.scrollListener, scrollListener);
        this.lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // Paired with the unregister call in onActivityDestroyed; the monitor reports every
        // activity, so callbacks filter on this.activity.
        this.lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onAdded(List<Conversation> conversations) {
        // Buffered adds are replayed together in a single onAdded call. SparseArray iterates keys
        // in ascending order, so all adds are delivered before all removes, whatever order they
        // arrived in.
        if (scrolling || !shouldPost) {
            addPending(1, conversations);
            return;
        }
        if (conversationListener != null) {
            conversationListener.onAdded(conversations);
        }
    }

    private void addPending(int key, List<Conversation> conversations) {
        List<Conversation> list = pendingConversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            pendingConversations.put(key, list);
        }
        // A null list still creates an empty entry, so a flush can deliver an empty list.
        if (conversations != null) {
            list.addAll(conversations);
        }
    }

    // Dispatches pending lists by key: 1 = added, 2 = removed
    private void flushPending() {
        int size = pendingConversations.size();
        for (int i = 0; i < size; i++) {
            int key = pendingConversations.keyAt(i);
            List<Conversation> list = pendingConversations.valueAt(i);
            if (conversationListener != null) {
                int listenerType = pendingConversations.keyAt(i);
                if (listenerType == 1) {
                    conversationListener.onAdded(list);
                } else if (listenerType == 2) {
                    conversationListener.onRemoved(list);
                }
            }
        }
        // If the listener has already been cleared, the buffered events are discarded here.
        pendingConversations.clear();
    }

    @Override
    public void onRemoved(List<Conversation> conversations) {
        if (scrolling || !shouldPost) {
            addPending(2, conversations);
            return;
        }
        if (conversationListener != null) {
            conversationListener.onRemoved(conversations);
        }
    }

    public void setShouldPost(boolean shouldPost) {
        // Does not flush; events buffered earlier wait for the next scroll stop, resume, or a call
        // that passes true for flushPending.
        setShouldPost(shouldPost, false);
    }

    public void setShouldPost(boolean shouldPost, boolean flushPending) {
        this.shouldPost = shouldPost;
        if (shouldPost && flushPending) {
            flushPending();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity this receiver was built for triggers teardown.
        if (activity == this.activity) {
            lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
            IMEngine.getIMService(ConversationService.class).removeConversationListener(this);
            conversationListener = null;
            this.activity = null;
            listView = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.activity) {
            // Clears the flag that onActivityStopped set, then replays the buffer only if posting
            // is enabled.
            scrolling = false;
            if (shouldPost) {
                flushPending();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity == activity) {
            scrolling = true;
        }
    }

    @Override
    public void onRefreshed(List<Conversation> conversations) {
        // Refresh events are never buffered.
        if (conversationListener != null) {
            conversationListener.onRefreshed(conversations);
        }
    }

}
