/*
 * Handles the result of loading a mail's html body from the server. Both outcomes are logged and
 * then handed to the UI thread: HtmlBodySuccessTask gets the content and HtmlBodyFailureTask gets
 * this callback.
 */
package com.alibaba.alimei.mail.fragment;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.MonitorLogger;
import unnamed.StringUtils2;

final class HtmlBodyLoadCallback implements ApiCallback {
    final MailComposeFragment fragment;

    HtmlBodyLoadCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        String content = (String) result;
        // The size is the byte count in the platform default charset, or 0 for a null or empty
        // body.
        AppLogger.log("MailComposeFragment", StringUtils2.concat("loadMailHtmlBodyFromServer success, hasData: ", String.valueOf(!TextUtils.isEmpty(content)), ", html body from server size: ", String.valueOf(TextUtils.isEmpty(content) ? 0 : (long) content.getBytes().length)));
        // Success also requires isAdded, while the failure path only checks that the fragment is
        // alive and has an activity.
        if (!fragment.isDestroyed() && fragment.getActivity() != null && fragment.isAdded()) {
            fragment.getActivity().runOnUiThread(new HtmlBodySuccessTask(this, content));
        }
    }

    @Override
    public final void onException(AlimeiSdkException exception) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // The failure metric is committed before any fragment check, so it is counted even for a
        // destroyed fragment.
        MonitorLogger.commitFailure(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        AppLogger.logError("MailComposeFragment", exception);
        if (!fragment.isDestroyed() && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HtmlBodyFailureTask(this));
        }
    }
}
