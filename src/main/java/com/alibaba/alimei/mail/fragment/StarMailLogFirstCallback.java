/*
 * Reports the outcome of starring or unstarring a mail to the fragment through setFlagState: true
 * on success, false on failure, for the mail id and star value captured at construction. On
 * failure the statistics event, with the optional "desc" message, is logged before setFlagState
 * runs, so the event is recorded even if setFlagState throws. All work stops once the fragment is
 * gone.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

import java.util.HashMap;

import unnamed.ApiCallback;
import unnamed.StatisticsLogger;

public final class StarMailLogFirstCallback implements ApiCallback {

    final MailDetailFragment val$fragment;
    final String val$mailId;
    final boolean val$star;

    public StarMailLogFirstCallback(MailDetailFragment fragment, String mailId, boolean star) {
        this.val$fragment = fragment;
        this.val$mailId = mailId;
        this.val$star = star;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!this.val$fragment.isFragmentGone()) {
            this.val$fragment.setFlagState(this.val$mailId, this.val$star, true);
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!this.val$fragment.isFragmentGone()) {
            HashMap hashMap = new HashMap();
            // A null exception still logs the event, with an empty map.
            if (alimeiSdkException != null) {
                hashMap.put("desc", alimeiSdkException.getErrorMsg());
            }
            StatisticsLogger.logEvent(1608, hashMap, "\u661f\u6807\u90ae\u4ef6\u5931\u8d25");
            // The flag state is updated last, after the event has been logged.
            this.val$fragment.setFlagState(this.val$mailId, this.val$star, false);
        }
    }
}
