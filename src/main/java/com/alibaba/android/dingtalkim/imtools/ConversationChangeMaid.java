/*
 * Wraps a ConversationChangeListener so that conversation updates arriving while the list is
 * scrolling, or while the activity is stopped, are held back and delivered later. Each change
 * callback checks the shared scrolling flag: when it is set, the callback merges the list into
 * pendingChanges under a numeric type key; otherwise it forwards the list at once.
 * ListStateListener sets the flag on scroll and schedules scrollTask on the main-thread handler,
 * and the lifecycle callbacks set the flag on stop and clear it on resume. Every path that clears
 * the flag calls flushChanges, which replays each buffered type through the delegate and empties
 * the buffer.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.AbsListView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

/**
 * 会话修改监听,主要解决上下滚动过程中，会话排序不断发生改变
 */
public class ConversationChangeMaid extends ConversationChangeListener {

    /**
     * 代理真实的变更监听
     */
    private ConversationChangeListener delegate;
    /**
     * Compared by identity with the activity passed to each lifecycle callback, and set to null on
     * destroy, after which stop and resume events for it are no longer recognised.
     */
    private Activity activity;
    private AbsListView listView;
    /**
     * 是否正在滚动
     */
    private boolean scrolling = false;
    /**
     * Kept so the lifecycle callbacks can unregister themselves when the activity is destroyed.
     */
    private LifecycleMonitor lifecycleMonitor;
    /**
     * 收集上下文滚动过程中的变更
     */
    private SparseArray<List<Conversation>> pendingChanges = new SparseArray<>();
    /**
     * 记录最后一次滚动的时间
     */
    private long lastScrollTime = 0;

    /**
     * Bound to the main looper, so scrollTask, and the flushChanges it calls, run on the main
     * thread.
     */
    private Handler handler;

    //列表滚动监听器
    private ListStateListener scrollListener;


    /**
     * @param listener 被代理的监听器
     * @param activity 当前界面
     */
    public ConversationChangeMaid(ConversationChangeListener listener, Activity activity, AbsListView listView, AbsListView.OnScrollListener outScrollListener) {
        // Registers the lifecycle callbacks and installs ListStateListener through IMEventButler
        // together with the caller's own scroll listener. Adding this object to
        // ConversationService is not done here, but onActivityDestroyed removes it.
        this.delegate = listener;
        this.activity = activity;
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        this.listView = listView;
        handler = new Handler(Looper.getMainLooper());
        scrollListener = new ListStateListener();
        IMEventButler.setDelegateScrollListener(listView, scrollListener, outScrollListener);
    }

    /**
     * Marks the list as scrolling and arranges for buffered changes to be flushed once scroll
     * events go quiet; each event still ends in super.onScroll, so the parent
     * DelegateScrollListener sees every event.
     */
    public class ListStateListener extends IMEventButler.DelegateScrollListener {

        /**
         * 滚动任务,如果快速滑动，由于滑动事件执行太快，所有取最后一次改变的状态
         */
        private Runnable scrollTask = new Runnable() {
            // Clears the flag before flushing, so changes arriving afterwards go straight to the
            // delegate.
            public void run() {
                scrolling = false;
                flushChanges();
            }
        };

        ListStateListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Set on every event, so changes are buffered from the first scroll event until
            // scrollTask runs.
            scrolling = true;
            // Reschedules at most once per 100 ms, each time pushing the flush 200 ms out.
            // Example: events at 0, 50, 150 and 180 ms reschedule only at 0 and 150, so the flush
            // runs at 350 ms. An event arriving after the task has run is over 200 ms past
            // lastScrollTime, so it schedules a new flush.
            if (System.currentTimeMillis() - lastScrollTime > 100) {
                lastScrollTime = System.currentTimeMillis();
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, 200);
            }
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }


    /**
     * Ties buffering to the constructor's activity: stopping it turns buffering on, resuming it
     * flushes, and destroying it detaches this wrapper from the lifecycle monitor and the
     * conversation service.
     */
    private ActivityLifecycleCallbacksCompat lifecycleCallbacks = new ActivityLifecycleCallbacksCompat() {

        @Override
        public void onActivityStarted(final Activity activity) {
        }


        @Override
        public void onActivityStopped(Activity other) {
            // Reuses the scrolling flag so changes arriving while the activity is stopped wait
            // until onActivityResumed.
            if(other == activity) {
                scrolling = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity other) {
            if (other == activity) {
                if (lifecycleMonitor != null) {
                    // After this, lifecycle events no longer reach this wrapper.
                    lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                }
                //移除监听
                IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(ConversationChangeMaid.this);
                activity = null;
                listView = null;
            }
        }

        @Override
        public void onActivityResumed(Activity other) {
            // Replays whatever was buffered while stopped; a scrollTask still pending later
            // flushes only what arrived after this.
            if (other == activity) {
                scrolling = false;
                flushChanges();
            }
        }


        @Override
        public void onActivityPaused(Activity other) {
        }


        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }


        @Override
        public void onActivityCreated(Activity other, Bundle savedInstanceState) {
        }
    };

    /**
     * 把收集到的会话变化刷新出去
     */
    private void flushChanges() {
        // Keys are replayed in ascending order because SparseArray keeps them sorted, so the
        // delegate receives buffered changes grouped by type, not in arrival order. Example: an
        // unread-count batch (key 5) buffered before a title batch (key 1) is delivered after it.
        int size = pendingChanges.size();
        for (int i = 0; i < size; i++) {
            int changeType = pendingChanges.keyAt(i);
            List<Conversation> conversationList = pendingChanges.valueAt(i);
            switch (pendingChanges.keyAt(i)) {
                case 1: //会话标题的变化
                    delegate.onTitleChanged(conversationList);
                    break;
                case 2: //会话图标的变化
                    delegate.onIconChanged(conversationList);
                    break;
                case 3: //会话状态的变化
                    delegate.onStatusChanged(conversationList);
                    break;
                case 4: //会话最新消息的变化
                    // Runs cancelRecalledNotifications before the delegate, the same order
                    // onLatestMessageChanged uses when not buffering.
                    cancelRecalledNotifications(conversationList);
                    delegate.onLatestMessageChanged(conversationList);
                    break;
                case 5: //会话未读数的变化
                    delegate.onUnreadCountChanged(conversationList);
                    break;
                case 6: //会话草稿的变化
                    delegate.onDraftChanged(conversationList);
                    break;
                case 7: //会话标签的变化
                    delegate.onTagChanged(conversationList);
                    break;
                case 8: //会话扩展字段的变化
                    delegate.onExtensionChanged(conversationList);
                    break;
                case 9: //会话里是否有@我消息的状态变化
                    delegate.onAtMeStatusChanged(conversationList);
                    break;
                case 10: //会话本地扩展字段的变化
                    delegate.onLocalExtrasChanged(conversationList);
                    break;
                case 11: //会话提醒的变化
                    delegate.onNotificationChanged(conversationList);
                    break;
                case 12: //会话置顶状态的变化
                    delegate.onTopChanged(conversationList);
                    break;
                case 13: //会话成员数量的变化
                    delegate.onMemberCountChanged(conversationList);
                    break;
                case 14: //会话历史消息显示方式的变化
                    delegate.onShowHistoryTypeChanged(conversationList);
                    break;
                case 15: //群头像的变化
                    delegate.onGroupIconChanged(conversationList);
                    break;
                // Keys outside 1 to 15 are dropped without delivery.
                default:
                    break;
            }
        }
        // Emptied after the loop so the next flush sends only changes buffered since then.
        pendingChanges.clear();
    }

    /**
     * @param key  update type
     * @param conversations
     */
    private void cacheChanges(int key, List<Conversation> conversations) {
        // The first batch for a key becomes the bucket itself, and later batches are merged into
        // that same list object. Matching uses indexOf, so Conversation.equals decides: a match
        // replaces the stored entry in place, and a miss is appended. Example: bucket [A, B] plus
        // incoming [B2, C], with B2 equal to B, becomes [A, B2, C].
        List<Conversation> conversationList = pendingChanges.get(key);
        if (conversationList == null) {
            pendingChanges.put(key, conversations);
        } else {
            for (Conversation conversation : conversations) {
                int position = conversationList.indexOf(conversation);
                if(position < 0) {
                    conversationList.add(conversation);
                }else{
                    //替换原有会话
                    conversationList.set(position, conversation);
                }
            }
        }
    }

    /**
     * 作废消息取消通知
     *
     * @param conversationList 会话集合
     */
    private void cancelRecalledNotifications(List<Conversation> conversationList) {
        if (conversationList == null) {
            return;
        }
        // Null lists, null entries and conversations without a latest message are skipped; a
        // notification is cancelled when recallStatus() or shieldStatus() equals 1.
        for (Conversation conversation : conversationList) {
            if (conversation == null) {
                continue;
            }
            com.alibaba.wukong.im.Message message = conversation.latestMessage();
            if (message == null) {
                continue;
            }
            // A failure for one conversation is printed, and the loop goes on to the next.
            try {

                if (message.recallStatus() == 1 || message.shieldStatus() == 1) {
                    MainModuleInterface.getInterfaceImpl().cancelConversationMessageNotification(conversation.conversationId(), message.messageId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each change callback below follows this pattern: while scrolling, it buffers under a fixed
     * key that must match its case in flushChanges (9 here); otherwise it forwards immediately.
     */
    @Override
    public void onAtMeStatusChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(9, conversations);
        } else {
            delegate.onAtMeStatusChanged(conversations);
        }
    }

    @Override
    public void onDraftChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(6, conversations);
        } else {
            delegate.onDraftChanged(conversations);
        }

    }

    @Override
    public void onExtensionChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(8, conversations);
        } else {
            delegate.onExtensionChanged(conversations);
        }
    }

    @Override
    public void onGroupIconChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(15, conversations);
        } else {
            delegate.onGroupIconChanged(conversations);
        }
    }

    @Override
    public void onIconChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(2, conversations);
        } else {
            delegate.onIconChanged(conversations);
        }
    }

    @Override
    public void onLatestMessageChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(4, conversations);
        } else {
            // Cancels notifications first, then forwards, matching what flushChanges does for key
            // 4.
            cancelRecalledNotifications(conversations);
            delegate.onLatestMessageChanged(conversations);
        }
    }

    @Override
    public void onLocalExtrasChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(10, conversations);
        } else {
            delegate.onLocalExtrasChanged(conversations);
        }

    }

    @Override
    public void onMemberCountChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(13, conversations);
        } else {
            delegate.onMemberCountChanged(conversations);
        }

    }

    @Override
    public void onNotificationChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(11, conversations);
        } else {
            delegate.onNotificationChanged(conversations);
        }

    }

    @Override
    public void onShowHistoryTypeChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(14, conversations);
        } else {
            delegate.onShowHistoryTypeChanged(conversations);
        }

    }

    @Override
    public void onStatusChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(3, conversations);
        } else {
            delegate.onStatusChanged(conversations);
        }
    }

    @Override
    public void onTagChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(7, conversations);
        } else {
            delegate.onTagChanged(conversations);
        }

    }

    @Override
    public void onTitleChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(1, conversations);
        } else {
            delegate.onTitleChanged(conversations);
        }

    }

    @Override
    public void onTopChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(12, conversations);
        } else {
            delegate.onTopChanged(conversations);
        }
    }

    /**
     * While buffering, repeated unread-count updates for an equal conversation collapse to the
     * newest object.
     */
    @Override
    public void onUnreadCountChanged(List<Conversation> conversations) {
        if (scrolling) {
            cacheChanges(5, conversations);
        } else {
            delegate.onUnreadCountChanged(conversations);
        }
    }
}
