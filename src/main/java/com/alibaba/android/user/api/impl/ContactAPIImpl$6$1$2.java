/*
 * Runnable posted to the main looper that forwards an alias lookup error code and message to the
 * outer handler's val$callback, adding a slow-loading toast for one code.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactAPIImpl$6$1$2 implements Runnable {
    final String val$code;
    final String val$message;
    private static transient IpChange $ipChange;
    final ContactAPIImpl$6$1 this$2;

    ContactAPIImpl$6$1$2(ContactAPIImpl$6$1 contactAPIImpl$6$1, String str, String str2) {
        this.this$2 = contactAPIImpl$6$1;
        this.val$code = str;
        this.val$message = str2;
    }

    @Override
    public void run() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16334")) {
            change.ipc$dispatch("16334", new Object[]{this});
            return;
        }
        // equalsIgnoreCase on the literal gives false for a null code. The error is forwarded
        // below in every case, toast or not.
        if ("18404".equalsIgnoreCase(this.val$code)) {
            AndTools.showToast(R.string.dt_party_org_relation_load_slow);
        }
        this.this$2.this$1.val$callback.onException(this.val$code, this.val$message);
    }
}
