/*
 * Closes the waiting screen through finishSafely; the cancel button posts it 2000 ms after a
 * biz-call cancel tap.
 */
package com.alibaba.android.teleconf.fragment;

final class CancelBizCallFinishTask implements Runnable {
    final TeleConfWaitingFragment fragment;

    CancelBizCallFinishTask(TeleConfWaitingFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void run() {
        this.fragment.finishSafely();
    }
}
