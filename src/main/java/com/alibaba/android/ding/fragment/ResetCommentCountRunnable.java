package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class ResetCommentCountRunnable implements Runnable {
    final /* synthetic */ DingDetailFragment fragment;

    ResetCommentCountRunnable(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void run() {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        // This runs later than it was posted, so the fragment may be detached by now. The isAdded
        // check skips the reset in that case.
        if (this.fragment.isAdded()) {
            CommentAdapter commentAdapter = this.fragment.commentAdapter;
            commentAdapter.count = 0;
            commentAdapter.notifyDataSetChanged();
            // The adapter count and the page's unread comment count are both reset to 0 together.
            this.fragment.unreadCommentCount = 0;
        }
    }
}
