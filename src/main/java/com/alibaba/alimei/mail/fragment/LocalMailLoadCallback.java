/*
 * Handles the first, local read of a mail detail and decides which server load must follow. A null
 * model falls back to loadMailFromServer. A model without its HTML body is bound, and then
 * loadBodyFromServer fetches the body. A complete model is bound and rendered at once, and the
 * final appear point is recorded. Errors record a failure, drop message 102 and either retry or
 * show the error state.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.MonitorLogger;

final class LocalMailLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    LocalMailLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MailDetailModel mailDetailModel = (MailDetailModel) obj;
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadMailDetailFromLocal");
        // When the fragment is gone, the final appear point is still recorded, so the monitor flow
        // is closed even though nothing is shown.
        if (this.fragment.isFragmentGone()) {
            MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        } else if (mailDetailModel == null) {
            this.fragment.loadMailFromServer();
        } else {
            this.fragment.mailModel = mailDetailModel;
            this.fragment.bindMailDetail();
            // On this path message 102 stays queued and no final appear point is recorded here;
            // the body load continues in loadBodyFromServer.
            if (!this.fragment.mailModel.hasMailHtmlBodyLoaded) {
                this.fragment.loadBodyFromServer();
                return;
            }
            if (this.fragment.uiHandler != null) {
                this.fragment.uiHandler.removeMessages(102);
            }
            // For a local mail that already has its body, the final appear point is recorded
            // before the loading state is cleared and the body is rendered.
            MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear");
            this.fragment.showLoadingState(false, false);
            this.fragment.renderBody(this.fragment.mailModel.textContent, this.fragment.mailModel.htmlContent);
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MonitorLogger.recordFailure(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        if (!this.fragment.isFragmentGone()) {
            AppLogger.logError("MailDetailFragment", alimeiSdkException);
            if (this.fragment.uiHandler != null) {
                this.fragment.uiHandler.removeMessages(102);
            }
            if (this.fragment.shouldRetryWithLogin(alimeiSdkException)) {
                this.fragment.retryLoad();
            } else {
                this.fragment.showLoadingState(false, true);
            }
        }
    }
}
