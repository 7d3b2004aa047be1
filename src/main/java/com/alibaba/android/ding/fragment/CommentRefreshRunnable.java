/*
 * Loads the next page of comments only when the comment list's last item is visible and a
 * presenter is attached; otherwise it does nothing.
 */
package com.alibaba.android.ding.fragment;

/* compiled from: DingDetailFragment */
final class CommentRefreshRunnable implements Runnable {
    final /* synthetic */ DingDetailFragment fragment;

    CommentRefreshRunnable(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void run() {
        if (this.fragment.commentView.isLastItemVisible() && this.fragment.presenter != null) {
            this.fragment.presenter.loadMoreComments();
        }
    }
}
