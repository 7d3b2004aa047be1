package com.alibaba.android.ding.fragment;

/** Runs once the input panel is laid out: hides the cursor and checks whether the unread comments are on screen. */
final class PostInitRunnable implements Runnable {
    final DingDetailFragment fragment;

    PostInitRunnable(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.inputPanel.setMessageEditCursorVisible(false);
            fragment.checkUnreadCommentsVisible();
        }
    }
}
