/*
 * Finishes a failed server body load on the UI thread for ServerBodyLoadCallback. It drops pending
 * message 102, then retries the load when shouldRetryWithLogin accepts the exception, or shows the
 * error state otherwise. The exception may be null, because the posting callback does not filter
 * it.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

final class ServerBodyLoadErrorRunnable implements Runnable {

    final AlimeiSdkException val$tr;
    final ServerBodyLoadCallback val$this$1;

    ServerBodyLoadErrorRunnable(ServerBodyLoadCallback serverBodyLoadCallback, AlimeiSdkException alimeiSdkException) {
        this.val$this$1 = serverBodyLoadCallback;
        this.val$tr = alimeiSdkException;
    }

    public final void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.val$this$1.fragment.uiHandler != null) {
            this.val$this$1.fragment.uiHandler.removeMessages(102);
        }
        if (this.val$this$1.fragment.shouldRetryWithLogin(this.val$tr)) {
            this.val$this$1.fragment.retryLoad();
        } else {
            this.val$this$1.fragment.showLoadingState(false, true);
        }
    }
}
