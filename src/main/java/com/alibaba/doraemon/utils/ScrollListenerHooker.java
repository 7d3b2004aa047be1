package com.alibaba.doraemon.utils;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * Puts a listener in front of a list view's own scroll listener. The hook forwards every event to
 * the listener that was set before; AbsListView has no getter for it, so it is read by reflection.
 */
public class ScrollListenerHooker {

    private ScrollListenerHooker() {
    }

    /**
     * Listener that forwards to the list's previous listener. Subclasses call super to keep the
     * forwarding.
     */
    public static class OnScrollHookListener implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener mOrigin;

        void setOrigin(AbsListView.OnScrollListener origin) {
            mOrigin = origin;
        }

        AbsListView.OnScrollListener getOrigin() {
            return mOrigin;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOrigin != null) {
                mOrigin.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (mOrigin != null) {
                mOrigin.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /** Reads the listener currently set on the list, or null. */
    private static AbsListView.OnScrollListener getCurrentListener(AbsListView listView) {
        try {
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (AbsListView.OnScrollListener) field.get(listView);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True when a hook of the given class already sits anywhere in the list's listener chain.
     */
    public static boolean examHookedbyClass(AbsListView listView,
            Class<? extends OnScrollHookListener> clazz) {
        if (listView == null || clazz == null) {
            return false;
        }
        AbsListView.OnScrollListener current = getCurrentListener(listView);
        while (current instanceof OnScrollHookListener) {
            if (clazz.isInstance(current)) {
                return true;
            }
            current = ((OnScrollHookListener) current).getOrigin();
        }
        return false;
    }

    /**
     * Installs the hook in front of the list's current listener.
     */
    public static void hookScrollListener(AbsListView listView, OnScrollHookListener hook) {
        if (listView == null || hook == null) {
            return;
        }
        AbsListView.OnScrollListener current = getCurrentListener(listView);
        if (current != hook) {
            // Take the hook out of any place it already holds further down the chain.
            AbsListView.OnScrollListener node = current;
            while (node instanceof OnScrollHookListener) {
                OnScrollHookListener link = (OnScrollHookListener) node;
                if (link.getOrigin() == hook) {
                    link.setOrigin(hook.getOrigin());
                    break;
                }
                node = link.getOrigin();
            }
            hook.setOrigin(current);
        }
        // Set in the field it was read from: a list that overrides setOnScrollListener to forward
        // from its own listener would otherwise call the hook, which calls that listener again.
        try {
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            field.set(listView, hook);
        } catch (Throwable e) {
            listView.setOnScrollListener(hook);
        }
    }
}
