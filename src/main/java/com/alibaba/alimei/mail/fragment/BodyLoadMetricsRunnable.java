/*
 * Sends one performance record for loading a mail body while the fragment is still present. The
 * elapsed time is the only measure. Three string dimensions describe the context: the formatted
 * row count of the Body table in EmailProviderBody.db, whether the body came from the server, and
 * the formatted mail size.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.Map;

import unnamed.AttachmentUrlUtil;
import unnamed.CountFormatUtil;
import unnamed.MonitorLogger;
import unnamed.FileSizeFormatter;

final class BodyLoadMetricsRunnable implements Runnable {

    final MailDetailFragment fragment;
    final long val$timeToLoad;

    BodyLoadMetricsRunnable(MailDetailFragment fragment, long timeToLoad) {
        this.fragment = fragment;
        this.val$timeToLoad = timeToLoad;
    }

    public final void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A gone fragment skips the whole record, so nothing is reported for a closed screen.
        if (!this.fragment.isFragmentGone()) {
            Map hashMap = new HashMap(1);
            hashMap.put("totalTime", Double.valueOf((double) this.val$timeToLoad));
            Map hashMap2 = new HashMap(3);
            String formatCount = CountFormatUtil.formatCount(AttachmentUrlUtil.countRows("EmailProviderBody.db", "Body"));
            hashMap2.put("mail_count", formatCount);
            hashMap2.put("is_from_server", String.valueOf(this.fragment.bodyLoadingFromServer));
            hashMap2.put("file_size", FileSizeFormatter.format(this.fragment.getMailSizeBytes()));
            MonitorLogger.recordPerformance(MonitorPriority.High, "CMail", "loadMailBody", hashMap2, hashMap);
        }
    }
}
