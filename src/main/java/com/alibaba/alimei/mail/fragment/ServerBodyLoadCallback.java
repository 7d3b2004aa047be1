/*
 * Receives the HTML body fetched from the server and hands the UI work to runnables on the
 * activity's UI thread. Monitoring and statistics are recorded first, whatever state the fragment
 * is in. A success posts ServerBodyLoadSuccessRunnable only when the fragment is present, attached
 * to an activity, added and holding a mailModel. A failure logs the error in detail and posts
 * ServerBodyLoadErrorRunnable while the fragment and its activity are still there.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.MonitorLogger;
import unnamed.StatisticsLogger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;

final class ServerBodyLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    ServerBodyLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String htmlContent = (String) obj;
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadBodyFromServer");
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        StatisticsTracker.track("mail_detail_open_success_click");
        // The mailModel check matters because the success runnable writes the body into that
        // model.
        if (!this.fragment.isFragmentGone() && this.fragment.getActivity() != null && this.fragment.isAdded() && this.fragment.mailModel != null) {
            this.fragment.getActivity().runOnUiThread(new ServerBodyLoadSuccessRunnable(this, htmlContent));
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MonitorLogger.recordFailure(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        StatisticsTracker.track("mail_detail_open_fail_click");
        // Common protocol errors get a plain log line. Any other error, including a null one, gets
        // a described log line, and a statistics event is raised only when the exception is
        // non-null and not a network error.
        if (alimeiSdkException == null || !alimeiSdkException.isCommonProtocolError()) {
            String describeError = AppLogger.describeError(alimeiSdkException);
            AppLogger.logError(StringUtils2.join("MailDetailFragment.loadBodyFromServer", ", ", describeError));
            if (!(alimeiSdkException == null || alimeiSdkException.isNetworkError())) {
                StatisticsLogger.logEvent(1605, describeError, "\u90ae\u4ef6\u8be6\u60c5\u6253\u5f00\u5931\u8d25");
            }
        } else {
            AppLogger.logError("MailDetailFragment.loadBodyFromServer", "", alimeiSdkException);
        }
        AppLogger.logError("MailDetailFragment", alimeiSdkException);
        StatisticsTracker.track("mail.detailLoad", alimeiSdkException);
        if (!this.fragment.isFragmentGone() && this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ServerBodyLoadErrorRunnable(this, alimeiSdkException));
        }
    }
}
