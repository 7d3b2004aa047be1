/*
 * Handles a mail detail fetched from the server for a search result. Unlike the local and EML
 * paths, a success binds and renders the model at once without checking hasMailHtmlBodyLoaded. A
 * null model shows the error state. While the fragment is present, message 102 is dropped on every
 * outcome, and errors either retry or show the error state.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.MonitorLogger;

final class SearchMailLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    SearchMailLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MailDetailModel mailDetailModel = (MailDetailModel) obj;
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadSearchMailDetailFromServer");
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        if (!this.fragment.isFragmentGone()) {
            if (this.fragment.uiHandler != null) {
                this.fragment.uiHandler.removeMessages(102);
            }
            if (mailDetailModel != null) {
                this.fragment.mailModel = mailDetailModel;
                // The loading state is cleared before bindMailDetail and renderBody run. The EML
                // path uses a different order: it binds first and clears the loading state just
                // before rendering.
                this.fragment.showLoadingState(false, false);
                this.fragment.bindMailDetail();
                this.fragment.renderBody(this.fragment.mailModel.textContent, this.fragment.mailModel.htmlContent);
                return;
            }
            this.fragment.showLoadingState(false, true);
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MonitorLogger.recordFailure(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        if (!this.fragment.isFragmentGone()) {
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
