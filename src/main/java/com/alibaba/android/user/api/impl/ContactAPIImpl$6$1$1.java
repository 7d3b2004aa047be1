/*
 * Runnable posted to the main looper that passes the wrapper, with its node list replaced by the
 * alias lookup result, to the outer handler's val$callback.
 */
package com.alibaba.android.user.api.impl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactAPIImpl$6$1$1 implements Runnable {
    private static transient IpChange $ipChange;
    final ContactAPIImpl$6$1 this$2;

    ContactAPIImpl$6$1$1(ContactAPIImpl$6$1 contactAPIImpl$6$1) {
        this.this$2 = contactAPIImpl$6$1;
    }

    @Override
    public void run() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16272")) {
            change.ipc$dispatch("16272", new Object[]{this});
            return;
        }
        ContactAPIImpl$6$1 contactAPIImpl$6$1 = this.this$2;
        // No null check here, because ContactAPIImpl$6$1 posts this only when val$callback is
        // non-null.
        contactAPIImpl$6$1.this$1.val$callback.onDataReceived(contactAPIImpl$6$1.val$wrapper);
    }
}
