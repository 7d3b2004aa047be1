/*
 * Runnable posted to the main looper that delivers the wrapper, already holding the alias-resolved
 * node list, to the outer handler's val$callback through onDataReceived.
 */
package com.alibaba.android.user.api.impl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactAPIImpl$5$1$1 implements Runnable {
    private static transient IpChange $ipChange;
    final ContactAPIImpl$5$1 this$2;

    ContactAPIImpl$5$1$1(ContactAPIImpl$5$1 contactAPIImpl$5$1) {
        this.this$2 = contactAPIImpl$5$1;
    }

    @Override
    public void run() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15885")) {
            change.ipc$dispatch("15885", new Object[]{this});
            return;
        }
        ContactAPIImpl$5$1 contactAPIImpl$5$1 = this.this$2;
        // No null check here, because ContactAPIImpl$5$1 only posts this after finding
        // val$callback non-null.
        contactAPIImpl$5$1.this$1.val$callback.onDataReceived(contactAPIImpl$5$1.val$wrapper);
    }
}
