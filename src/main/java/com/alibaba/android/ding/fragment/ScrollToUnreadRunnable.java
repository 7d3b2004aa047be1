package com.alibaba.android.ding.fragment;

/** Runs once the unread comments have been on screen: clears the unread mark. */
final class ScrollToUnreadRunnable implements Runnable {
    final DingDetailFragment fragment;

    ScrollToUnreadRunnable(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded() && fragment.unreadCommentCount > 0) {
            fragment.unreadCommentCount = 0;
            if (fragment.commentAdapter != null) {
                fragment.commentAdapter.count = 0;
                fragment.commentAdapter.notifyDataSetChanged();
            }
        }
    }
}
