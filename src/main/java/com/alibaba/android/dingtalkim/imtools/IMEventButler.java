/*
 * Registers conversation listeners with the IM engine's ConversationService and forwards list-view
 * scroll events. regConversationChange wraps the change listener together with an activity, list
 * view and scroll listener in a ConversationChangeMaid before registering it.
 * regConversationListener registers its receiver directly. DelegateScrollListener installs itself
 * on a list view once and passes every scroll callback to a delegate that can be swapped later.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.widget.AbsListView;

import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class IMEventButler {

    public static void regConversationChange(ConversationChangeListener listener, Activity activity, AbsListView listView, AbsListView.OnScrollListener listener2) {
        // A null listener registers nothing; regConversationListener below performs no such check.
        if (listener == null) {
            return;
        }
        ConversationChangeMaid maid = new ConversationChangeMaid(listener, activity, listView, listener2);
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.addConversationChangeListener(maid);
    }

    public static void regConversationListener(ConversationReceiver listener) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.addConversationListener(listener);
    }

    public static void setDelegateScrollListener(AbsListView listView, DelegateScrollListener listener, AbsListView.OnScrollListener delegatedListener) {
        // With a null listener the list view's scroll listener is left untouched; otherwise
        // listView must not be null.
        if (listener != null) {
            listener.setDelegatedListener(delegatedListener);
            // The wrapper is installed once, so later setDelegatedListener calls change the
            // receiver without touching the list view again.
            listView.setOnScrollListener(listener);
        }
    }

    public static class DelegateScrollListener implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener delegatedListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // While no delegate is set, scroll events are dropped.
            if (null != delegatedListener) {
                delegatedListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (null != delegatedListener) {
                delegatedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        /**
         * Passing null stops forwarding without unregistering the wrapper.
         */
        public void setDelegatedListener(AbsListView.OnScrollListener listener) {
            this.delegatedListener = listener;
        }
    }

}
