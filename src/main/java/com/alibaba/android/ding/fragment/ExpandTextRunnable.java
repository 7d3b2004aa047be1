/*
 * Carries the flag captured by ExpandTextListener and, when run, shows the fragment's show-detail
 * control for true and hides it for false.
 */
package com.alibaba.android.ding.fragment;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class ExpandTextRunnable implements Runnable {
    final /* synthetic */ boolean val$isTransacted;
    final /* synthetic */ ExpandTextListener val$listener;

    ExpandTextRunnable(ExpandTextListener expandTextListener, boolean z) {
        this.val$listener = expandTextListener;
        this.val$isTransacted = z;
    }

    public final void run() {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        // 0 and 8 are View.VISIBLE and View.GONE, so a false flag takes the control out of layout
        // rather than only making it invisible.
        this.val$listener.fragment.showContentDetail.setVisibility(this.val$isTransacted ? 0 : 8);
    }
}
